<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/des.jspf" %>
<title>修改密码</title>
<script>
function pwdrest(f) {
    if (f.pwd1.value == '' || f.pwd1.value != f.pwd2.value) {
        fw.error('新密码不能为空，两次输入须一致');
        return false;
    }
    f.oldpwd_t.value = fw.des(f.pwd0.value);
    f.newpwd_t.value = fw.des(f.pwd1.value);
    return true;
}
</script>
</head>
<body>
<h3>修改密码</h3>
<p id="fw-msg" style="color:red">${ERRORINFO}</p>
<form method="post" action="${ctx}/framework/security/pwdrest!pwdrest.do" target="_top" onsubmit="return pwdrest(this)">
<input type="hidden" name="oldpwd_t"><input type="hidden" name="newpwd_t">
<p>原密码　　 <input type="password" id="pwd0"></p>
<p>新密码　　 <input type="password" id="pwd1"></p>
<p>确认新密码 <input type="password" id="pwd2"></p>
<p><button>确定</button></p>
</form>
</body>
</html>
