<%@ include file="/jsp/framework/head.jspf" %>
<title>权限维护</title>
</head>
<body>
<h3>权限维护</h3>
<form action="right!list.do" target="rightlist">状态 <select name="AAE100"><option value="">全部</option><option value="1">有效</option>
<option value="0">无效</option></select> <button>查询</button></form>
<iframe name="rightlist" src="right!list.do" style="width:58%;height:80vh"></iframe>
<iframe name="rightedit" src="right!right.do" style="width:38%;height:80vh"></iframe>
</body>
</html>
