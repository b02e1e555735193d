<%@ include file="/jsp/framework/head.jspf" %>
<%-- 权限（FROM_RIGHTID）的操作指引；HAS_EDIT_RIGHT 为 true 时可编辑 --%>
<title>操作指引</title>
</head>
<body>
<h3>操作指引</h3>
<div>${data.CONTENT}</div>
<% if ("true".equals(((java.util.Map) request.getAttribute("data")).get("HAS_EDIT_RIGHT"))) { %>
<p><a href="${ctx}/sysmngr/web/help/edit_help.do?FROM_RIGHTID=${data.FROM_RIGHTID}">编辑</a></p>
<% } %>
</body>
</html>
