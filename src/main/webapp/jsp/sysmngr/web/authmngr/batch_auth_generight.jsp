<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<%-- 普通用户为业务经办人员（OPERTYPE 3）；batch_auth_sysright.jsp 以 SYS 引入本页，为其他操作员 --%>
<title>操作员</title>
<script>
onload = function () {
    glt('list', 'OPERAUTH_OPERATOR', "AAE100 = '1' and OPERTYPE <%= request.getAttribute("SYS") == null ? "=" : "<>" %> '3'", OPERS,
        {pick: 'checkbox', key: 'OPERID'});
};
/* 给所选操作员增加（Add）或删除（Del）左边所选的权限 */
function batch(m) {
    act('authMngrService.batchAuth' + m + 'Rights', {RIGHTIDS: parent.frames.left.fw.checked('RIGHTID'), OPERIDS: fw.checked('OPERID'),
        AUTHTYPE: document.getElementById('type').value});
}
</script>
</head>
<body>
<h4>操作员</h4>
<p>授权类型 <select id="type"><option value="1">操作权限</option><option value="2">分配权限</option></select>
<button onclick="batch('Add')">增加权限</button> <button onclick="batch('Del')">删除权限</button></p>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
