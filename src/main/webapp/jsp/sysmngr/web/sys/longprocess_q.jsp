<%@ include file="/jsp/framework/head.jspf" %>
<title>定时器管理</title>
</head>
<body><h3>定时器管理</h3></body>
</html>
