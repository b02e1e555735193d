<%@ include file="/jsp/framework/head.jspf" %>
<title>子系统查询</title>
</head>
<body><h3>子系统查询</h3></body>
</html>
