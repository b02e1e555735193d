<%@ include file="/jsp/framework/head.jspf" %>
<title>权限变更查看</title>
</head>
<body>
<h3>权限变更查看</h3>
</body>
</html>
