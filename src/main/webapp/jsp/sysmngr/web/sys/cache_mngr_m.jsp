<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 缓存管理：各缓存（KEY_LCACHE，可手动刷新的才能勾选），刷新勾选的（refreshCache 的 cIds）或全部（refreshAllCache） --%>
<title>缓存管理</title>
<script>
window.onload = function () {
    fw.rows('caches', <%= json(data(request, "KEY_LCACHE")) %>, [[function (row, td) { td.innerHTML = row.CHECKBOX; }, '选择'],
        ['ID', '缓存'], ['NAME', '名称']]);
};
function refresh() {
    var ids = fw.checked('checkbox');
    if (!ids) return fw.error('请勾选要刷新的缓存');
    fw.call('cacheMngrService.refreshCache', {cIds: ids}, function () { fw.error('已刷新：' + ids); });
}
function refreshAll() {
    fw.call('cacheMngrService.refreshAllCache', {}, function () { fw.error('已全部刷新'); });
}
</script>
</head>
<body>
<h3>缓存管理</h3>
<p id="fw-msg" style="color:red"></p>
<div id="caches"></div>
<p><button type="button" onclick="refresh()">刷新勾选的</button> <button type="button" onclick="refreshAll()">全部刷新</button></p>
</body>
</html>
