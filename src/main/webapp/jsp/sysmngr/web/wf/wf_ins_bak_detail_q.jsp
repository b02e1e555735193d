<%@ include file="/jsp/framework/head.jspf" %>
<title>备份明细</title>
</head>
<body>
<h3>备份明细</h3>
</body>
</html>
