<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>批量维护操作员</title>
<script>
function load() { glt('list', 'OPERAUTH_OPERATOR', like(document.forms[0]), OPERS, {pick: 'checkbox', key: 'OPERID'}); }
/* 所选的每个操作员：注销（AAE100 为 1）、恢复（0）或重置为缺省密码 */
function each(aae100) {
    var ids = fw.checked('OPERID').split(','), n = ids.length;
    ids.forEach(function (id) {
        fw.call(aae100 ? 'operatorService.updateOprState' : 'operatorService.updatePwd', {OPERID: id, AAE100: aae100, PASSWORD: '',
            NEWPASSWORD: '', defaultPassword: '<%= cn.draridex.framework.util.ConfUtil.getParam("DEFAULTPASSWORD") %>'},
            function () { if (--n == 0) { load(); fw.error('操作成功'); } });
    });
}
</script>
</head>
<body onload="load()">
<h3>批量维护操作员</h3>
<form onsubmit="load(); return false">登录帐号 <input name="LOGINID"> 姓名 <input name="OPERNAME"> <button>查询</button>
<a href="operator.do">返回</a></form>
<p><button onclick="each('1')">注销所选</button> <button onclick="each('0')">恢复所选</button> <button onclick="each('')">重置所选的密码</button></p>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
