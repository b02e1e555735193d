<%@ include file="/jsp/framework/head.jspf" %>
<title>经办单位管理</title>
</head>
<body>
<h3>经办单位管理</h3>
<iframe name="unitleft" src="unit!toleft.do" style="width:38%;height:80vh"></iframe>
<iframe name="unitright" src="unit!toright.do" style="width:58%;height:80vh"></iframe>
</body>
</html>
