<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 公告列表（公告管理页的左侧，bulletin_m.jsp 引入本页）：本机构一线发布的公告，一次一页（getPagebulletinList）；删除（deleteBulletinByID） --%>
<title>公告列表</title>
<script>
var reload;
window.onload = function () {
    reload = fw.list('list', 'bulletinService.getPagebulletinList', {}, [['TITLE', '标题'], ['DIGEST', '摘要'], ['DUETIME', '发送时间'],
        ['VALIDTO', '有效期至'], ['OPERNAME', '发布人'], [function (row, td) {
            fw.button(td, '删除', function () {
                if (confirm('删除公告“' + row.TITLE + '”？')) fw.call('bulletinService.deleteBulletinByID', {ID: row.ID}, reload);
            });
        }, '操作']]);
};
</script>
</head>
<body>
<h3>公告列表</h3>
<p id="fw-msg" style="color:red"></p>
<div id="list"></div>
</body>
</html>
