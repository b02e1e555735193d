<%@ include file="/jsp/framework/head.jspf" %>
<title>流程业务查询</title>
</head>
<body>
<h3>流程业务查询</h3>
</body>
</html>
