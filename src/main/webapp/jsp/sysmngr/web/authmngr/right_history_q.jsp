<%@ include file="/jsp/framework/head.jspf" %>
<title>权限历史</title>
</head>
<body>
<h3>权限历史</h3>
</body>
</html>
