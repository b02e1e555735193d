<%@ include file="/jsp/framework/head.jspf" %>
<title>流程设置</title>
</head>
<body><h3>流程设置</h3></body>
</html>
