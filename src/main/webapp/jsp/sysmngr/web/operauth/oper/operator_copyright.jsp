<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>目标操作员</title>
<script>
function copy() {
    act('authMngrService.batchAuthOper2Opers', {SRCOPERID: parent.document.getElementById('SRCOPERID').value, DESTOPERIDS: fw.checked('OPERID')});
}
onload = function () { glt('list', 'OPERAUTH_OPERATOR', 'BAE001 = ' + q('${data.orgcode}'), OPERS, {pick: 'checkbox', key: 'OPERID'}); };
</script>
</head>
<body>
<h4>目标操作员</h4>
<form>系统机构 <input name="orgcode" value="${data.orgcode}"> <button>查询</button></form>
<p><button onclick="copy()">复制权限</button></p>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
