<%@ include file="/jsp/framework/head.jspf" %>
<title>行政区划</title>
</head>
<body>
<h3>行政区划</h3>
</body>
</html>
