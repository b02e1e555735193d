<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>角色管理</title>
<script>
function load() {
    glt('list', 'AUTHMNGR_ROLE', '', [['ROLEID', 'ID'], ['ROLENAME', '名称'], ['ROLETYPE', '类型'], ['IFSHARED', '共享'], ['BAE001', '系统机构'],
        ['MEMO', '备注'], ['AAE100', '有效']], {acts: function (r) {
        return [['修改', function () { location = 'role!modify.do?ROLEID=' + r.ROLEID; }],
            ['权限', function () { location = 'right!left.do?EVENTID=3&ROLEID=' + r.ROLEID; }],
            [r.AAE100 == '1' ? '注销' : '恢复', function () {
                act('authMngrService.updateRoleState', {ROLEID: r.ROLEID, TYPE: r.AAE100 == '1' ? 2 : 1}, load);
            }]];
    }});
}
</script>
</head>
<body onload="load()">
<h3>角色管理</h3>
<p><a href="role!modify.do">新增</a></p>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
