<%@ include file="/jsp/framework/head.jspf" %>
<%-- 编辑权限（FROM_RIGHTID）的操作指引（HTML） --%>
<title>编辑操作指引</title>
</head>
<body>
<h3>编辑操作指引</h3>
<form method="post" action="${ctx}/sysmngr/web/help/edit_help!submit.do">
<input type="hidden" name="FROM_RIGHTID" value="${data.FROM_RIGHTID}">
<p><textarea name="CONTENT" rows="20" cols="100"><%= cn.draridex.framework.util.HTMLEncode.encode(String.valueOf(cn.draridex.framework.util.Util.nvl(((java.util.Map) request.getAttribute("data")).get("CONTENT")))) %></textarea></p>
<p><button>保存</button></p>
</form>
</body>
</html>
