<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>源操作员</title>
<script>
function load(f) {
    glt('list', 'OPERAUTH_OPERATOR', like(f), OPERS, {acts: function (r) {
        return [['选作源', function () { parent.document.getElementById('SRCOPERID').value = r.OPERID; }]];
    }});
}
</script>
</head>
<body onload="load(document.forms[0])">
<h4>源操作员</h4>
<form onsubmit="load(this); return false">登录帐号 <input name="LOGINID"> 姓名 <input name="OPERNAME"> <button>查询</button></form>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
