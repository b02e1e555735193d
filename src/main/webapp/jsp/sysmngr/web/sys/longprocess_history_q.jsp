<%@ include file="/jsp/framework/head.jspf" %>
<title>定时器明细</title>
</head>
<body><h3>定时器明细</h3></body>
</html>
