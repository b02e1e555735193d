<%@ include file="/jsp/framework/head.jspf" %>
<title>流转历史</title>
</head>
<body>
<h3>流转历史</h3>
</body>
</html>
