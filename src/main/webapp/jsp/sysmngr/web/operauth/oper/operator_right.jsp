<%@ include file="/jsp/framework/head.jspf" %>
<title>操作员权限</title>
<script>
var p = {OPERID: '${data.OPERID}'};
function yw() { fw.call('authMngrService.queryOperator2RightYw', p, function (m) { fw.error(m || '该操作员没有待办业务'); }); }
function clean() {
    if (confirm('解除该操作员的全部授权？')) fw.call('authMngrService.deleteOperator2Right', p, function () { location.reload(); });
}
</script>
</head>
<body>
<h3>操作员权限</h3>
<p>操作员 ${data.OPERID}，系统机构 ${data.orgcode}　<button onclick="yw()">待办业务检查</button> <button onclick="clean()">解除全部授权</button>
<a href="operator.do">返回</a></p>
<p id="fw-msg"></p>
<iframe name="roles" src="operator!left.do?OPERID=${data.OPERID}&orgcode=${data.orgcode}" style="width:35%;height:75vh"></iframe>
<iframe name="auth" src="${ctx}/sysmngr/web/authmngr/right!auth.do?OPERID=${data.OPERID}" style="width:63%;height:75vh"></iframe>
</body>
</html>
