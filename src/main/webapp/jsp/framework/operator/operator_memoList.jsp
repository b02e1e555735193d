<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 备忘录：当前的（getMemoList）、历史的（getHistoryMemoList）或某工作日期的（getMemoListByGZRQ）；修改、删除（deleteMemo） --%>
<title>备忘录</title>
<script>
var services = {cur: 'memoService.getMemoList', his: 'memoService.getHistoryMemoList', day: 'memoService.getMemoListByGZRQ'};
function show(f) {
    var reload = fw.list('list', services[f.kind.value], {OPERID: fw.operid, GZRQ: f.GZRQ.value}, [['GZRQ', '工作日期'], ['BT', '标题'],
        ['NR', '内容'], ['TXSJ', '提醒时间'], [function (row, td) {
            fw.button(td, '修改', function () { location.href = fw.ctx + '/sysmngr/web/blank/blank!operator.do?type=addMemo&ID=' + row.ID; });
            fw.button(td, '删除', function () {
                if (confirm('删除备忘“' + row.BT + '”？')) fw.call('memoService.deleteMemo', {ID: String(row.ID)}, reload);
            });
        }, '操作']]);
    return false;
}
window.onload = function () { show(document.forms[0]); };
</script>
</head>
<body>
<h3>备忘录</h3>
<p id="fw-msg" style="color:red"></p>
<form onsubmit="return show(this)">
<p><select name="kind" onchange="show(this.form)"><option value="cur">当前的</option><option value="his">历史的</option>
<option value="day">工作日期为</option></select> <input type="date" name="GZRQ"> <button>查询</button>
<a href="${ctx}/sysmngr/web/blank/blank!operator.do?type=addMemo">写备忘录</a></p>
</form>
<div id="list"></div>
</body>
</html>
