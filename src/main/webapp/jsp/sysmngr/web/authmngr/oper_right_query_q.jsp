<%@ include file="/jsp/framework/head.jspf" %>
<title>操作员权限查看</title>
</head>
<body>
<h3>操作员权限查看</h3>
</body>
</html>
