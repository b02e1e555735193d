<%@ include file="/jsp/framework/head.jspf" %>
<title>档案汇总</title>
</head>
<body>
<h3>档案汇总</h3>
<p>档案分类：${data.fl}</p>
</body>
</html>
