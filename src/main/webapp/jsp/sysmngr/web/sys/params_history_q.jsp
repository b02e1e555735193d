<%@ include file="/jsp/framework/head.jspf" %>
<title>业务参数调整历史</title>
</head>
<body><h3>业务参数调整历史</h3></body>
</html>
