<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>系统机构</title>
<script>
onload = function () {
    glt('list', 'OPERAUTH_ORG', '', [['BAE001', '代码'], ['ORGNAME', '名称'], ['ORGLEVEL', '级别'], ['AAE100', '有效']], {acts: function (r) {
        return [['查看', function () { go('orgmngr!detail.do?orgcode=' + r.BAE001, 'orgright'); }]];
    }});
};
</script>
</head>
<body>
<h4>系统机构</h4>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
