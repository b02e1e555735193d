<%@ include file="/jsp/framework/head.jspf" %>
<title>流程实例查询</title>
</head>
<body>
<h3>流程实例查询</h3>
</body>
</html>
