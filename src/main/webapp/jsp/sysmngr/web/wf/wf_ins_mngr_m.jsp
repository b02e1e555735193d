<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>流程实例管理</title>
<script>
function load(f) {
    glt('list', 'WF_INSTANCE', like(f), [['PID', '实例ID'], ['PROCESS_DEF_NAME', '流程'], ['BAE007', '业务流水号'], ['STATUS', '状态'],
        ['BAE006', '机构'], ['CREATE_TIME', '创建时间'], ['COMPLETE_TIME', '办结时间'], ['SLEEPTIME', '休眠时间']], {acts: function (r) {
        return [['当前环节', function () { location = 'wf_ins!insMngrItem.do?PID=' + r.PID; }],
            ['终止', function () { if (confirm('终止该流程？')) act('wfinsService.end', {BAE007: r.BAE007}, function () { load(f); }); }]];
    }});
}
</script>
</head>
<body onload="load(document.forms[0])">
<h3>流程实例管理</h3>
<form onsubmit="load(this); return false">业务流水号 <input name="BAE007"> 流程 <input name="PROCESS_DEF_NAME"> <button>查询</button></form>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
