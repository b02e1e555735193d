<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>修改操作员</title>
<script>
var p = {OPERID: '${data.OPERID}'};
function photo() {
    fw.call('operatorService.hasPhoto', p, function (n) {
        var img = document.getElementById('photo');
        img.hidden = !n;
        img.src = 'operator!getPhoto.do?OPERID=' + p.OPERID + '&t=' + new Date().getTime();
    });
}
function pwd(v) {
    act('operatorService.updatePwd', {OPERID: p.OPERID, PASSWORD: '', NEWPASSWORD: v,
        defaultPassword: '<%= cn.draridex.framework.util.ConfUtil.getParam("DEFAULTPASSWORD") %>'});
}
onload = function () {
    fw.call('operatorService.getOperator', p, function (r) { fw.fill(document.forms[0], r); });
    photo();
};
</script>
</head>
<body>
<h3>修改操作员</h3>
<form onsubmit="act('operatorService.updateOpr', vals(this)); return false">
<input type="hidden" name="OPERID" value="${data.OPERID}">
<%@ include file="operator_form.jspf" %>
<p><button>保存</button> <a href="operator.do">返回</a></p>
</form>
<p id="fw-msg"></p>
<h4>照片</h4>
<p><img id="photo" width="120" hidden></p>
<form onsubmit="fw.submit(this, 'operatorService.updateOprPhonto', photo); return false">
<input type="hidden" name="OPERID" value="${data.OPERID}"><input type="file" name="savefile" required> <button>上传</button>
</form>
<h4>密码</h4>
<form onsubmit="pwd(this.NEWPASSWORD.value); return false">新密码 <input type="password" name="NEWPASSWORD">（不填为缺省密码）
<button>重置密码</button></form>
</body>
</html>
