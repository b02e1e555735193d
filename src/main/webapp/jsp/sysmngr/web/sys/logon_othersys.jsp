<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 登录页其他系统：上传图标与其名称、地址（insertOtherSys），修改、删除，刷新到登录页（refreshOtherPic） --%>
<title>登录页其他系统</title>
<script>
var logon = {glt: 'FW_LOGIN_OTHER_SYSTEM', img: 'showOtherImg', get: 'getOthersysById', del: 'deleteOthersys', save: 'insertOtherSys',
    refresh: 'refreshOtherPic', cols: [['ID', '编号'], ['TITLE', '名称'], ['URL', '地址']]};
</script>
<%@ include file="logon.jspf" %>
</head>
<body>
<h3>登录页其他系统</h3>
<p id="fw-msg" style="color:red"></p>
<div id="list"></div>
<form onsubmit="return save(this)">
<p>编　　号 <input name="ID" readonly placeholder="新增"></p>
<p>名　　称 <input name="TITLE" size="40"></p>
<p>地　　址 <input name="URL" size="40"></p>
<p>图　　标 <input type="file" name="savefile" accept="image/*"></p>
<p><button>保存</button> <button type="reset">新增</button> <button type="button" onclick="refresh()">刷新到登录页</button></p>
</form>
</body>
</html>
