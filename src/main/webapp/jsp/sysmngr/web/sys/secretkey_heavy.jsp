<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 业务系统密钥：各业务系统的密钥对（列表定义 FW_SECRETKEY），选一个下载其密钥对（config!downloadPubKey.do?KEYLSH=） --%>
<title>业务系统密钥</title>
<script>
window.onload = function () {
    fw.list('keys', 'blankService.getTodoDatalist', {gltId: 'FW_SECRETKEY'}, [['KEYLSH', '流水号'], ['YWXTBH', '业务系统'],
        [function (row, td) {
            var a = td.appendChild(document.createElement('a'));
            a.textContent = '下载密钥对';
            a.href = fw.ctx + '/sysmngr/web/sys/config!downloadPubKey.do?KEYLSH=' + encodeURIComponent(row.KEYLSH);
        }, '操作']]);
};
</script>
</head>
<body>
<h3>业务系统密钥</h3>
<p id="fw-msg" style="color:red"></p>
<div id="keys"></div>
</body>
</html>
