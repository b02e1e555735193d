<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 消息中心：操作员的消息，一次一页（getPageNoticeList），未读数（getNoticeCount）；标为已读（updateNoticeZT 的 ID，勾选的为 IDS） --%>
<title>消息中心</title>
<script>
var reload;
function count() {
    fw.call('operatorNoticeService.getNoticeCount', {OPERID: fw.operid}, function (n) { document.getElementById('count').textContent = n; });
}
function read(params) {
    fw.call('operatorNoticeService.updateNoticeZT', params, function () { reload(); count(); });
}
window.onload = function () {
    reload = fw.list('list', 'operatorNoticeService.getPageNoticeList', {OPERID: fw.operid}, [[function (row, td) {
        td.innerHTML = '<input type="checkbox" name="id" value="' + row.ID + '">';
    }, '选择'], ['CONTENT', '内容'], ['TXSJ', '提醒时间'], ['CREATETIME', '生成时间'], [function (row, td) {
        if (row.ZT == '1') td.textContent = '已读';
        else fw.button(td, '标为已读', function () { read({ID: row.ID}); });
    }, '状态']]);
    count();
};
</script>
</head>
<body>
<h3>消息中心</h3>
<p>未读消息 <b id="count"></b> 条 <button type="button" onclick="read({IDS: fw.checked('id')})">勾选的标为已读</button></p>
<p id="fw-msg" style="color:red"></p>
<div id="list"></div>
</body>
</html>
