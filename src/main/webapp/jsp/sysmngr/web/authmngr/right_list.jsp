<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>权限列表</title>
<script>
onload = function () {
    glt('list', 'AUTHMNGR_RIGHT', '${data.AAE100}' ? 'AAE100 = ' + q('${data.AAE100}') : '', [['RIGHTID', 'ID'], ['RIGHTNAME', '名称'],
        ['RIGHTLEVEL', '级别'], ['URL', '地址'], ['AAE100', '有效']], {acts: function (r) {
        return [['修改', function () { go('right!right.do?RIGHTID=' + r.RIGHTID, 'rightedit'); }]];
    }});
};
</script>
</head>
<body>
<p>RIGHTCNT：${data.RIGHTCNT}</p>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
