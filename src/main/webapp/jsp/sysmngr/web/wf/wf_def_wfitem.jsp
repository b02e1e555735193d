<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>流程环节</title>
<%-- 所选流程的环节定义 --%>
<script>
function load(id) {
    glt('list', 'WF_ACTION_DEF', 'PROCESS_DEF_ID = ' + q(id), [['ACTION_DEF_ID', '环节ID'], ['ACTION_DEF_NAME', '环节'], ['OPERTYPE2', '经办类型'],
        ['X_ACTION_DEF_IDS', '互斥环节'], ['URL', '办理页面']]);
}
onload = function () {
    rows('WF_PROCESS_DEF', '', function (rs) {
        var s = document.getElementById('pd');
        rs.forEach(function (r) { s.add(new Option(r.PROCESS_DEF_NAME + '（' + r.PROCESS_DEF_ID + '）', r.PROCESS_DEF_ID)); });
        load(s.value);
    });
};
</script>
</head>
<body>
<h3>流程环节</h3>
<p>流程 <select id="pd" onchange="load(this.value)"></select></p>
<p id="fw-msg"></p>
<div id="list"></div>
</body>
</html>
