<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>流程当前环节</title>
<script>
var pid = '${data.PID}', item, cols = [['WORK_ITEM_ID', '工作项'], ['PROCESS_DEF_NAME', '流程'], ['ACTION_DEF_NAME', '环节'], ['BAE007', '业务流水号'],
    ['OPERID', '操作员'], ['STATE', '状态'], ['CREATE_TIME', '到达时间'], ['COMPLETE_TIME', '完成时间']];
function load() {
    fw.call('wfinsService.mngrItem', {PID: pid}, function (r) { item = r; fw.table('item', [r], cols.concat([['SLEEPTIME', '休眠时间']])); });
    glt('list', 'WF_WORKITEM', 'PID = ' + q(pid), cols);
}
/* 当前工作项的撤消（retract、retractItem）、休眠（sleep）、激活（activate） */
function run(m) { act('wfinsService.' + m, {WORK_ITEM_ID: String(item.WORK_ITEM_ID), OPERID: item.OPERID || '', PID: pid}, load); }
</script>
</head>
<body onload="load()">
<h3>流程实例 ${data.PID} 的当前环节</h3>
<p id="fw-msg"></p>
<div id="item"></div>
<p><button onclick="run('retract')">撤消</button> <button onclick="run('retractItem')">撤消环节</button>
<button onclick="run('sleep')">休眠</button> <button onclick="run('activate')">激活</button> <a href="wf_ins!insMngr.do">返回</a></p>
<h4>工作项</h4>
<div id="list"></div>
</body>
</html>
