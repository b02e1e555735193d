<%@ include file="/jsp/framework/head.jspf" %>
<title>子系统菜单维护</title>
</head>
<body><h3>子系统菜单维护</h3></body>
</html>
