<%@ include file="/jsp/framework/head.jspf" %>
<title>档案接卷</title>
</head>
<body>
<h3>档案接卷</h3>
<p>档案类别：${data.DALB}，接卷部门：${data.ORGCODE}</p>
</body>
</html>
