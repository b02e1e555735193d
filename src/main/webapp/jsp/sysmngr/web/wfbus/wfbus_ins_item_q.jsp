<%@ include file="/jsp/framework/head.jspf" %>
<title>已办环节查询</title>
</head>
<body>
<h3>已办环节查询</h3>
</body>
</html>
