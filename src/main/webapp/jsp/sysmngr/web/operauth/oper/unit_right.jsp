<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>经办单位</title>
<script>
var id = '${data.OPERUNITID}', state;
function done() { if (parent != window) parent.frames.unitleft.location.reload(); location.reload(); }
function save(f) { act(id ? 'unitService.updateUnit' : 'unitService.insertUnit', vals(f), done); }
/* 注销（AAE100 为现在的 1）或恢复（0） */
function toggle() { act('unitService.updateState', {OPERUNITID: id, AAE100: state}, done); }
onload = function () {
    var f = document.forms[0];
    rows('OPERAUTH_UNIT', '', function (rs) {
        rs.forEach(function (r) { if (r.OPERUNITID != id) f.PARENTID.add(new Option(r.OPERUNITNAME, r.OPERUNITID)); });
        rs.forEach(function (r) {
            if (r.OPERUNITID != id) return;
            fw.fill(f, r);
            state = r.AAE100;
            var b = document.getElementById('state');
            b.textContent = state == '1' ? '注销' : '恢复';
            b.hidden = false;
        });
    });
    document.getElementById('admin').hidden = !!id;
};
</script>
</head>
<body>
<h4>${empty data.OPERUNITID ? '新增经办单位' : '经办单位'} ${data.OPERUNITID}</h4>
<form onsubmit="save(this); return false">
<input type="hidden" name="OPERUNITID" value="${data.OPERUNITID}">
<p>名称 <input name="OPERUNITNAME" required> 类型 <select name="OPERUNITTYPE"><%= options("OPERUNITTYPE", null) %></select></p>
<p>系统机构 <input name="BAE001" value="${data.orgcode}" size="8" required> 上级 <select name="PARENTID"><option value="">（无）</option></select>
单位编号 <input name="AAB001" size="8"></p>
<p>联系人 <input name="CONTACTNAME"> 电话 <input name="CONTACTPHONE"> 地址 <input name="CONTACTADDR"></p>
<p id="admin"><label><input type="checkbox" name="XZGLY" value="1">同时新增管理员</label>，登录帐号 <input name="LOGINID"></p>
<p><button>保存</button> <button type="button" id="state" onclick="toggle()" hidden></button></p>
</form>
<p id="fw-msg"></p>
</body>
</html>
