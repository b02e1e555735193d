<%@ include file="/jsp/framework/head.jspf" %>
<title>流程升级</title>
</head>
<body>
<h3>流程升级</h3>
</body>
</html>
