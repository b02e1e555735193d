<%@ include file="/jsp/framework/head.jspf" %>
<title>系统机构管理</title>
</head>
<body>
<h3>系统机构管理</h3>
<iframe name="orgleft" src="orgmngr!orgtree.do" style="width:38%;height:80vh"></iframe>
<iframe name="orgright" src="orgmngr!detail.do" style="width:58%;height:80vh"></iframe>
</body>
</html>
