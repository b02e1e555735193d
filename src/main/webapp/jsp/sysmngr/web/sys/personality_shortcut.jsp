<%@ include file="/jsp/framework/head.jspf" %>
<%-- 快捷方式设置：其中为可选的菜单（personality!menu.do） --%>
<title>快捷方式设置</title>
</head>
<body>
<h3>快捷方式设置</h3>
<iframe src="${ctx}/sysmngr/web/sys/personality!menu.do" style="width: 100%; height: 85vh; border: 0"></iframe>
</body>
</html>
