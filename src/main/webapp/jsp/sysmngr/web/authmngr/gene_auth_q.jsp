<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<%-- 普通用户（业务经办人员）授权；sys_auth_q.jsp 以 SYS 引入本页，为其他操作员 --%>
<title>用户授权</title>
<script>
function load(f) {
    var w = like(f);
    glt('list', 'OPERAUTH_OPERATOR', (w ? w + ' and ' : '') + "OPERTYPE <%= request.getAttribute("SYS") == null ? "=" : "<>" %> '3'", OPERS, {acts: function (r) {
        return [['授权', function () { window.open('right!auth.do?OPERID=' + r.OPERID, 'auth'); }]];
    }});
}
</script>
</head>
<body onload="load(document.forms[0])">
<h3><%= request.getAttribute("SYS") == null ? "普通" : "系统" %>用户授权</h3>
<form onsubmit="load(this); return false">登录帐号 <input name="LOGINID"> 姓名 <input name="OPERNAME"> <button>查询</button></form>
<p id="fw-msg"></p>
<div id="list" style="float:left;width:45%"></div>
<iframe name="auth" style="width:53%;height:80vh"></iframe>
</body>
</html>
