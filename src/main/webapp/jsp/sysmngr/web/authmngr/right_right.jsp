<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>修改权限</title>
<script>
var id = '${data.RIGHTID}';
onload = function () { if (id) rows('AUTHMNGR_RIGHT', 'RIGHTID = ' + q(id), function (rs) { fw.fill(document.forms[0], rs[0]); }); };
</script>
</head>
<body>
<h4>修改权限 ${data.RIGHTID}</h4>
<form onsubmit="act('authMngrService.updateRight', vals(this)); return false">
<p>权限ID <input name="RIGHTID" value="${data.RIGHTID}" readonly required> 名称 <input name="RIGHTNAME"></p>
<p>上级 <input name="PARENTID" size="8"> 级别 <input name="RIGHTLEVEL" size="2"> 有效 <select name="AAE100"><%= options("YESORNO", null) %></select></p>
<p>地址 <input name="URL" size="50"></p>
<p>业务功能 <input name="BUSSFUNCID"> 环节 <input name="ACTION_DEF_ID"></p>
<p><button>保存</button>（上级与级别只在权限未授予角色时修改）</p>
</form>
<p id="fw-msg"></p>
</body>
</html>
