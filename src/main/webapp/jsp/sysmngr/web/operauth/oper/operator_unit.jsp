<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>选择经办单位</title>
<script>
onload = function () {
    glt('list', 'OPERAUTH_UNIT', "AAE100 = '1'", [['OPERUNITID', 'ID'], ['OPERUNITNAME', '名称'], ['BAE001', '系统机构']], {acts: function (r) {
        return opener ? [['选择', function () {
            opener.fw.fill(opener.document.forms[0], {OPERUNITID: r.OPERUNITID, OPERUNITNAME: r.OPERUNITNAME, BAE001: r.BAE001});
            close();
        }]] : [];
    }});
};
</script>
</head>
<body>
<h3>选择经办单位</h3>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
