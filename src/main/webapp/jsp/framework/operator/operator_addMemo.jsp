<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 写备忘录：新写（insertMemo），或修改编号为 ID 的（getMemo、updateMemo）；要提醒时在提醒时间生成一条消息 --%>
<title>写备忘录</title>
<script>
window.onload = function () {
    var id = <%= json(data(request, "ID")) %>;
    if (id) fw.call('memoService.getMemo', {ID: id}, function (r) { if (r) fw.fill(document.forms[0], r); });
};
function save(f) {
    fw.submit(f, f.ID.value ? 'memoService.updateMemo' : 'memoService.insertMemo', function () {
        location.href = fw.ctx + '/sysmngr/web/blank/blank!operator.do?type=memoList';
    });
    return false;
}
</script>
</head>
<body>
<h3>写备忘录</h3>
<p id="fw-msg" style="color:red"></p>
<form onsubmit="return save(this)">
<input type="hidden" name="ID">
<p>标　　题 <input name="BT" size="40" required></p>
<p>内　　容 <textarea name="NR" rows="5" cols="40"></textarea></p>
<p>工作日期 <input type="date" name="GZRQ" required></p>
<p>提　　醒 <select name="SFTX"><%= options("YESORNO", "0") %></select>
提醒时间 <input name="TXSJ" placeholder="yyyy-MM-dd HH:mm"></p>
<p><button>保存</button> <a href="${ctx}/sysmngr/web/blank/blank!operator.do?type=memoList">备忘录</a></p>
</form>
</body>
</html>
