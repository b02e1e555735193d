<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>角色</title>
<script>
var roleId = '${data.ROLEID}';
function save(f) {
    act(roleId ? 'authMngrService.updateRole' : 'authMngrService.insertRole', vals(f), function () { if (!roleId) location = 'role!query.do'; });
}
/* 角色的资料与权限 */
function load() {
    if (!roleId) return;
    document.getElementById('rights').hidden = false;
    rows('AUTHMNGR_ROLE', 'ROLEID = ' + q(roleId), function (rs) { fw.fill(document.forms[0], rs[0]); });
    fw.call('authMngrService.queryRoleRight', {ROLEID: roleId}, function (s) { document.getElementById('has').textContent = '已有权限：' + s; });
    glt('list', 'AUTHMNGR_ROLE2RIGHT', 'ROLEID = ' + q(roleId), [['RIGHTID', '权限ID'], ['RIGHTNAME', '名称']], {pick: 'checkbox', key: 'ID'});
}
</script>
</head>
<body onload="load()">
<h3>角色 ${data.ROLEID}</h3>
<form onsubmit="save(this); return false">
<input type="hidden" name="ROLEID" value="${data.ROLEID}">
<p>名称 <input name="ROLENAME" required> 类型 <input name="ROLETYPE" value="1" size="2" required>
共享 <select name="IFSHARED"><%= options("YESORNO", null) %></select>
系统机构 <input name="BAE001" value="${sessionScope.OPERATOR.BAE001}" size="8" required> 备注 <input name="MEMO"></p>
<p><button>保存</button> <a href="role!query.do">返回</a></p>
</form>
<p id="fw-msg"></p>
<div id="rights" hidden>
<h4>角色的权限</h4>
<p id="has"></p>
<div id="list"></div>
<p><button onclick="act('authMngrService.deleteRight2Role', {rights: fw.checked('ID')}, load)">删除所选</button>
<a href="right!left.do?EVENTID=3&ROLEID=${data.ROLEID}">在权限树中授权</a></p>
<form onsubmit="act('authMngrService.createRight2Role', {ROLEID: roleId, RIGHTIDS: this.RIGHTIDS.value}, load); return false">
增加权限（权限ID，逗号分隔） <input name="RIGHTIDS" required> <button>增加</button></form>
</div>
</body>
</html>
