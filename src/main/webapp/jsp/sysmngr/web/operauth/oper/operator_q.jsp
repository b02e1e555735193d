<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>操作员管理</title>
<script>
function load(f) {
    glt('list', 'OPERAUTH_OPERATOR', like(f), OPERS, {acts: function (r) {
        return [['修改', function () { location = 'operator!toupdate.do?OPERID=' + r.OPERID; }],
            ['权限', function () { location = 'operator!right.do?OPERID=' + r.OPERID + '&orgcode=' + (r.BAE001 || ''); }],
            [r.AAE100 == '1' ? '注销' : '恢复', function () {
                act('operatorService.updateOprState', {OPERID: r.OPERID, AAE100: r.AAE100}, function () { load(f); });
            }]];
    }});
}
</script>
</head>
<body onload="load(document.forms[0])">
<h3>操作员管理</h3>
<form onsubmit="load(this); return false">登录帐号 <input name="LOGINID"> 姓名 <input name="OPERNAME"> <button>查询</button>
<a href="operator!toinput.do">新增</a> <a href="operator!tomulti.do">批量维护</a></form>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
