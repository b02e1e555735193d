<%@ include file="/jsp/framework/head.jspf" %>
<title>授权</title>
</head>
<body>
<h4>授权：${data.SOPERATORNAME}</h4>
<p>授权类型 <select onchange="window.open('right!left.do?EVENTID=2&OPERID=${data.OPERID}&ROLETYPE=' + this.value, 'rights')">
<option value="1">操作权限</option><option value="2">分配权限</option></select></p>
<iframe name="rights" src="right!left.do?EVENTID=2&OPERID=${data.OPERID}&ROLETYPE=1" style="width:100%;height:70vh"></iframe>
</body>
</html>
