<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>系统机构</title>
<script>
var org = '${data.orgcode}';
function done() { if (parent != window) parent.frames.orgleft.location.reload(); }
/* 下级机构的代码 */
function code(f) {
    fw.call('orgmngrService.getBAE001', {BAE001N: org}, function (r) { if (r.FLAG == '1') f.BAE001.value = r.BAE001; else fw.error(r.MSG); });
}
onload = function () {
    var fields = document.getElementById('fields').innerHTML;
    [].forEach.call(document.querySelectorAll('.fields'), function (e) { e.innerHTML = fields; });
    rows('OPERAUTH_ORG', 'BAE001 = ' + q(org), function (rs) { if (rs.length) fw.fill(document.forms[0], rs[0]); });
};
</script>
</head>
<body>
<h4>系统机构 ${data.orgcode}</h4>
<template id="fields">
<p>名称 <input name="ORGNAME" required> 区划代码 <input name="AREACODE" size="8"></p>
<p>联系人 <input name="CONTACTNAME"> 电话 <input name="CONTACTPHONE"></p>
</template>
<form onsubmit="act('orgmngrService.updateOrgMsg', vals(this), done); return false">
<input type="hidden" name="BAE001" value="${data.orgcode}">
<div class="fields"></div>
<p><button>保存</button></p>
</form>
<h4>新增下级机构</h4>
<form onsubmit="act('orgmngrService.insertOrgMsg', vals(this), done); return false">
<p>代码 <input name="BAE001" size="10" required readonly> <button type="button" onclick="code(this.form)">取下级代码</button></p>
<div class="fields"></div>
<p><label><input type="checkbox" name="XZGLY" value="1">同时新增管理员（登录帐号为机构代码）</label></p>
<p><button>新增</button></p>
</form>
<p id="fw-msg"></p>
</body>
</html>
