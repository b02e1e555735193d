<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>经办单位</title>
<script>
onload = function () {
    glt('list', 'OPERAUTH_UNIT', '', [['LEVELCODE', '层级'], ['OPERUNITNAME', '名称'], ['BAE001', '系统机构'], ['AAE100', '有效']], {acts: function (r) {
        return [['查看', function () { go('unit!toright.do?OPERUNITID=' + r.OPERUNITID + '&orgcode=' + (r.BAE001 || ''), 'unitright'); }]];
    }});
};
</script>
</head>
<body>
<h4>经办单位</h4>
<p><button onclick="go('unit!toright.do', 'unitright')">新增</button></p>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
