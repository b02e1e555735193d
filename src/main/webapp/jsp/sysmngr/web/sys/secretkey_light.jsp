<%@ include file="/jsp/framework/head.jspf" %>
<title>轻量密钥</title>
</head>
<body><h3>轻量密钥</h3></body>
</html>
