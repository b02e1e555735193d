<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>角色授权</title>
<script>
var operid = '${data.OPERID}', rights = '';
/* 系统机构的和共享的有效角色；勾选操作员已有的角色，记下其直接授予的权限（重新授权时保留） */
onload = function () {
    glt('roles', 'AUTHMNGR_ROLE', "AAE100 = '1' and (IFSHARED = '1' or BAE001 = " + q('${data.orgcode}') + ')',
        [['ROLENAME', '角色'], ['BAE001', '系统机构']], {pick: 'checkbox', key: 'ROLEID', then: function () {
            rows('AUTHMNGR_OPER2RIGHT', 'OPERID = ' + q(operid), function (rs) {
                var roles = [], r = [];
                rs.forEach(function (g) { if (g.RIGHTID) r.push(g.RIGHTID); else roles.push(g.ROLEID); });
                rights = r.join(',');
                check('ROLEID', roles.join(','));
            });
        }});
};
function save() {
    act('authMngrService.createOperator2Right', {OPERID: operid, ROLEIDS: fw.checked('ROLEID'), RIGHTIDS: rights}, function () {
        if (parent.frames.auth) parent.frames.auth.location.reload();
    });
}
</script>
</head>
<body>
<h4>角色</h4>
<p><button onclick="save()">保存</button>（以所选角色和已直接授予的权限重新授权）</p>
<p id="fw-msg"></p>
<div id="roles"></div>
</body>
</html>
