<%@ include file="/jsp/framework/head.jspf" %>
<title>业务流程实例查询</title>
</head>
<body>
<h3>业务流程实例查询</h3>
</body>
</html>
