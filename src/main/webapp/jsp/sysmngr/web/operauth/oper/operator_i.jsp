<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>新增操作员</title>
</head>
<body>
<h3>新增操作员</h3>
<form onsubmit="act('operatorService.insertOpr', vals(this), function () { location = 'operator.do'; }); return false">
<%@ include file="operator_form.jspf" %>
<p>人员类型 <select name="OPERUNITTYPE"><option value=""></option><%= options("OPERTYPE2", null) %></select>
密码 <input type="password" name="PASSWORD" required> 确认密码 <input type="password" name="NEWPASSWORD" required></p>
<p><label><input type="checkbox" name="ISCOPY" value="true">复制操作员</label> <input name="OPERID" size="6"> 的权限</p>
<p><button>保存</button> <a href="operator.do">返回</a></p>
</form>
<script>document.forms[0].OPERTYPE.value = '3';</script>
<p id="fw-msg"></p>
</body>
</html>
