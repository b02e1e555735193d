<%@ include file="/jsp/framework/head.jspf" %>
<title>流程环节</title>
</head>
<body>
<h3>流程环节</h3>
</body>
</html>
