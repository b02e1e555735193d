<%@ include file="/jsp/framework/head.jspf" %>
<title>流程定义</title>
</head>
<body>
<h3>流程定义</h3>
</body>
</html>
