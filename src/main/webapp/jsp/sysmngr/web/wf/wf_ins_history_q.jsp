<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>已办任务查询</title>
<script>
function load(f) {
    var w = like(f);
    glt('list', 'WF_WORKITEM', "STATE = '5'" + (w ? ' and ' + w : ''), [['PROCESS_DEF_NAME', '流程'], ['ACTION_DEF_NAME', '环节'], ['BAE007', '业务流水号'],
        ['OPERID', '操作员'], ['COMPLETE_TIME', '完成时间']], {acts: function (r) {
        return [['业务查询', function () {
            fw.call('workflowHistoryService.getYwcxParams', {BAE007: r.BAE007, PDID: r.PROCESS_DEF_ID}, function (url) {
                window.open(url.charAt(0) == '/' ? fw.ctx + url : url);
            });
        }]];
    }});
}
</script>
</head>
<body onload="load(document.forms[0])">
<h3>已办任务查询</h3>
<form onsubmit="load(this); return false">业务流水号 <input name="BAE007"> 流程 <input name="PROCESS_DEF_NAME"> <button>查询</button></form>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
