<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>角色授予操作员</title>
<script>
onload = function () {
    glt('roles', 'AUTHMNGR_ROLE', "AAE100 = '1'", [['ROLENAME', '角色'], ['BAE001', '系统机构']], {pick: 'checkbox', key: 'ROLEID'});
    glt('opers', 'OPERAUTH_OPERATOR', "AAE100 = '1'", OPERS, {pick: 'checkbox', key: 'OPERID'});
};
function save() {
    act('authMngrService.batchAuthAddRoles', {ROLEIDS: fw.checked('ROLEID'), OPERIDS: fw.checked('OPERID'), AUTHTYPE: document.getElementById('type').value});
}
</script>
</head>
<body>
<h3>角色授予操作员</h3>
<p>授权类型 <select id="type"><option value="1">操作权限</option><option value="2">分配权限</option></select> <button onclick="save()">授予</button></p>
<p id="fw-msg"></p>
<h4>角色</h4>
<div id="roles"></div>
<h4>操作员</h4>
<div id="opers"></div>
</body>
</html>
