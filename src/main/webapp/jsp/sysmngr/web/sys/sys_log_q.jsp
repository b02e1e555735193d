<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 系统日志：选择日志类别 RZLB 后由 sys_log!query1.do 查出 logList（1 登录日志、2 操作员事件、3 授权事件） --%>
<title>系统日志</title>
<script>
var cols = {
    '1': [['LOGID', '日志号'], ['OPERID', '操作员'], ['OPERNAME', '姓名'], ['MACHINEIP', 'IP'], ['LOGINTIME', '登录时间'],
        ['LOGOUTTIME', '退出时间'], ['LOGOUTTYPE', '退出方式']],
    '2': [['BAE007', '流水号'], ['EVENTTYPE', '事件'], ['TABLENAME', '表'], ['BAE002', '经办人'], ['OPERNAME', '姓名'], ['EVENTTIME', '时间']],
    '3': [['BAE007', '流水号'], ['EVENTTYPE', '事件'], ['OPERID', '授权的操作员'], ['BAE002', '经办人'], ['OPERNAME', '姓名'], ['EVENTTIME', '时间']]
};
window.onload = function () {
    var rows = <%= json(data(request, "logList")) %>, f = document.forms[0];
    if (rows) fw.table('logs', rows, cols[f.RZLB.value]);
};
</script>
</head>
<body>
<h3>系统日志</h3>
<form action="${ctx}/sysmngr/web/sys/sys_log!query1.do">
<p>日志类别 <select name="RZLB"><option value="">请选择</option><%= options("RZLB", request.getParameter("RZLB")) %></select>
<button>查询</button></p>
</form>
<div id="logs"></div>
</body>
</html>
