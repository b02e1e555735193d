<%@ include file="/jsp/framework/head.jspf" %>
<title>日志查询</title>
</head>
<body><h3>日志查询</h3></body>
</html>
