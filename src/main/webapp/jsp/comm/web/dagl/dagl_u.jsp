<%@ include file="/jsp/framework/head.jspf" %>
<title>档案资料修改</title>
</head>
<body>
<h3>档案资料修改</h3>
<p>档案分类：${data.fl}</p>
</body>
</html>
