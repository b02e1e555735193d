<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 登录历史：操作员的登录记录，新的在前（getLoginHistory） --%>
<title>登录历史</title>
<script>
window.onload = function () {
    fw.list('list', 'blankService.getLoginHistory', {OPERID: fw.operid}, [['LOGINTIME', '登录时间'], ['LOGOUTTIME', '退出时间'],
        ['MACHINEIP', 'IP'], ['MACHINENAME', '机器名'], ['BROWSERTYPE', '浏览器'], ['LOGOUTTYPE', '退出方式']]);
};
</script>
</head>
<body>
<h3>登录历史</h3>
<p id="fw-msg" style="color:red"></p>
<div id="list"></div>
</body>
</html>
