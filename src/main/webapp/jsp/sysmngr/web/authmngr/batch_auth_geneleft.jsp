<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>权限</title>
<script>
onload = function () {
    glt('list', 'AUTHMNGR_RIGHT', "AAE100 = '1'", [['RIGHTID', 'ID'], ['RIGHTNAME', '权限']], {pick: 'checkbox', key: 'RIGHTID'});
};
</script>
</head>
<body>
<h4>权限</h4>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
