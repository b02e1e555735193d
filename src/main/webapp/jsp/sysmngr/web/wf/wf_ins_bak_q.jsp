<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>流程实例备份</title>
<script>
function bak() {
    fw.call('wfinsService.bak', {args: document.getElementById('args').value}, function (r) {
        var line = function (m) { return {M: m}; };
        fw.table('succ', r.SUCC.map(line), [['M', '已备份']]);
        fw.table('erro', r.ERRO.map(line), [['M', '未备份']]);
        fw.error('备份完毕');
    });
}
onload = function () {
    glt('list', 'WF_INSTANCE', 'COMPLETE_TIME is not null', [['PROCESS_DEF_NAME', '流程'], ['BAE006', '机构'], ['BAE007', '业务流水号'],
        ['COMPLETE_TIME', '办结时间']], {acts: function (r) {
        return [['加入', function () {
            var a = document.getElementById('args');
            a.value += (a.value ? '|' : '') + r.PROCESS_DEF_NAME + ',' + r.BAE006 + ',' + r.COMPLETE_TIME.substring(0, 8);
        }]];
    }});
};
</script>
</head>
<body>
<h3>流程实例备份</h3>
<p>要备份的流程：流程定义名称,机构代码[,办结日期 yyyyMMdd]，多项以 | 分隔</p>
<p><textarea id="args" cols="80" rows="3"></textarea> <button onclick="bak()">备份</button></p>
<p id="fw-msg"></p>
<div id="succ"></div>
<div id="erro"></div>
<h4>已办结的流程实例</h4>
<div id="list"></div>
</body>
</html>
