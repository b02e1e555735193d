<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 系统设置（sysconfig.properties 的各项，KEY_CONFIG） --%>
<title>系统设置</title>
<script>
window.onload = function () {
    fw.table('config', <%= json(data(request, "KEY_CONFIG")) %>, [['KEY', '设置项'], ['VALUE', '值']]);
};
</script>
</head>
<body>
<h3>系统设置</h3>
<div id="config"></div>
</body>
</html>
