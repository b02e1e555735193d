<%@ include file="/jsp/framework/head.jspf" %>
<title>流程实例执行详情</title>
</head>
<body>
<h3>流程实例执行详情</h3>
</body>
</html>
