<%@ include file="/jsp/framework/head.jspf" %>
<title>数据字典</title>
</head>
<body><h3>数据字典</h3></body>
</html>
