<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 个性化菜单：会话中的 menuList（MENUIDS），勾选的为 menuVals；PersonalityAction 的 query1 以 MENUIDS（原有的与添加的）重建、
  query2 上移、query3 下移、query4 移出、query5 保存 --%>
<title>个性化菜单</title>
</head>
<body>
<h3>个性化菜单</h3>
<form method="post" action="${ctx}/sysmngr/web/sys/personality!query1.do">
<table border="1"><tr><th>选择</th><th>菜单</th></tr>
<%
Map<String, Map<String, String>> menus = ConfUtil.getMenus();
List<Map<String, String>> menuList = (List<Map<String, String>>) session.getAttribute("menuList");
Set<String> chosen = new HashSet<String>();
for (Map<String, String> item : menuList == null ? new ArrayList<Map<String, String>>() : menuList) {
	String id = HTMLEncode.encode(item.get("MENUIDS"));
	chosen.add(item.get("MENUIDS"));
%><tr><td><input type="checkbox" name="menuVals" value="<%= id %>"><input type="hidden" name="MENUIDS" value="<%= id %>"></td>
<td><%= menus.containsKey(item.get("MENUIDS")) ? HTMLEncode.encode(menus.get(item.get("MENUIDS")).get("RIGHTNAME")) : id %></td></tr>
<% } %>
</table>
<% if (!chosen.isEmpty()) { %>
<p><button formaction="${ctx}/sysmngr/web/sys/personality!query2.do">上移</button>
<button formaction="${ctx}/sysmngr/web/sys/personality!query3.do">下移</button>
<button formaction="${ctx}/sysmngr/web/sys/personality!query4.do">移出</button></p>
<% } %>
<p><button formaction="${ctx}/sysmngr/web/sys/personality!query5.do">保存</button></p>
<p>添加菜单<br><select name="MENUIDS" multiple size="12">
<% for (Map<String, String> menu : operMenus(session)) {
	if ("3".equals(menu.get("RIGHTLEVEL")) && !chosen.contains(menu.get("RIGHTID"))) { %>
<option value="<%= HTMLEncode.encode(menu.get("RIGHTID")) %>"><%= HTMLEncode.encode(menu.get("RIGHTNAME")) %></option>
<% } } %></select><br><button>添加</button></p>
</form>
</body>
</html>
