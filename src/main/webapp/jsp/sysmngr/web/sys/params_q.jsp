<%@ include file="/jsp/framework/head.jspf" %>
<%-- 业务参数：新增一项（ParamsService.insert），编号可取号（getAA01Seq）或自填；刷新参数缓存后生效 --%>
<title>业务参数</title>
<script>
function seq(f) {
    fw.call('paramsService.getAA01Seq', {}, function (id) { f.AAZ499.value = id; });
}
function save(f) {
    fw.submit(f, 'paramsService.insert', function () {
        fw.error('参数 ' + f.AAA001.value + ' 已新增，刷新参数缓存后生效');
        f.reset();
    });
    return false;
}
</script>
</head>
<body>
<h3>业务参数</h3>
<p id="fw-msg" style="color:red"></p>
<form onsubmit="return save(this)">
<p>参数编号 <input name="AAZ499" required> <button type="button" onclick="seq(this.form)">取号</button></p>
<p>参数代码 <input name="AAA001" required></p>
<p>参数名称 <input name="AAA002" size="40"></p>
<p>参 数 值 <input name="AAA005" size="40"></p>
<p>备　　注 <input name="AAE013" size="40"></p>
<p>有 效 期 <input type="date" name="VALIDFROM"> 至 <input type="date" name="VALIDTO"></p>
<p><button>新增</button></p>
</form>
</body>
</html>
