<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 登录页图片：上传图片与其状态、有效期（insertPicture），修改、删除，刷新到登录页（refreshLoginPic） --%>
<title>登录页图片</title>
<script>
var logon = {glt: 'FW_LOGIN_IMGS', img: 'showLoginImg', get: 'getPictureById', del: 'deletePicture', save: 'insertPicture',
    refresh: 'refreshLoginPic', cols: [['ID', '编号'], ['ZT', '有效'], ['KSRQ', '开始日期'], ['JSRQ', '终止日期']]};
</script>
<%@ include file="logon.jspf" %>
</head>
<body>
<h3>登录页图片</h3>
<p id="fw-msg" style="color:red"></p>
<div id="list"></div>
<form onsubmit="return save(this)">
<p>编　　号 <input name="ID" readonly placeholder="新增"></p>
<p>有　　效 <select name="ZT"><%= options("YESORNO", "1") %></select></p>
<p>有 效 期 <input type="date" name="KSRQ"> 至 <input type="date" name="JSRQ"></p>
<p>图　　片 <input type="file" name="savefile" accept="image/*"></p>
<p><button>保存</button> <button type="reset">新增</button> <button type="button" onclick="refresh()">刷新到登录页</button></p>
</form>
</body>
</html>
