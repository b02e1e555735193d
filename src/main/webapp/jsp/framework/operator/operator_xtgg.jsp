<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%@ page import="cn.draridex.sysmngr.service.blank.BlankService" %>
<%-- 系统公告：当前有效的（getPopupBulletinData），与本机构一线的全部公告，一次一页（getPagebulletinList） --%>
<title>系统公告</title>
<script>
var current = <%= json(((BlankService) Util.getBean("blankService")).getPopupBulletinData(null)) %>;
var cols = [['TITLE', '标题'], ['DIGEST', '摘要'], ['CONTENT', '内容'], ['DUETIME', '发送时间'], ['VALIDTO', '有效期至'], ['OPERNAME', '发布人']];
window.onload = function () {
    fw.table('current', current, cols);
    fw.list('all', 'bulletinService.getPagebulletinList', {}, cols);
};
</script>
</head>
<body>
<h3>系统公告</h3>
<p id="fw-msg" style="color:red"></p>
<h4>当前公告</h4>
<div id="current"></div>
<h4>全部公告</h4>
<div id="all"></div>
</body>
</html>
