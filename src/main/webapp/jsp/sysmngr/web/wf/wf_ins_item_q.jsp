<%@ include file="/jsp/framework/head.jspf" %>
<title>流程环节查询</title>
</head>
<body>
<h3>流程环节查询</h3>
</body>
</html>
