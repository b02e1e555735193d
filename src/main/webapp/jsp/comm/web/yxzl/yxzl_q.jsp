<%@ include file="/jsp/framework/head.jspf" %>
<title>影像资料查询</title>
</head>
<body>
<h3>影像资料查询</h3>
<p>影像资料分类：${data.ks}</p>
</body>
</html>
