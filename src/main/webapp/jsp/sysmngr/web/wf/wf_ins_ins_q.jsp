<%@ include file="/jsp/framework/head.jspf" %>
<title>流程实例</title>
</head>
<body>
<h3>流程实例</h3>
</body>
</html>
