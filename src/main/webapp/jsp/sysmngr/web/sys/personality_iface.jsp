<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 界面设置（个人设置 operator_grsz.jsp 引入本页）：当前设置（getPersonalityStyle）；界面风格与主页面风格（saveStyle），消息提醒（saveMessageRemind）。
  主页面风格为主界面的布局（MainframeAction，同设置 app.styleVersion 的值），空时按设置；消息提醒为否时主界面首页不显示提醒 --%>
<title>界面设置</title>
<script>
window.onload = function () {
    fw.call('personalityService.getPersonalityStyle', {}, function (r) { if (r) fw.fill(document.forms[0], r); });
};
function save(f, service) {
    fw.submit(f, service, function () { fw.error('已保存'); });
}
</script>
</head>
<body>
<h3>界面设置</h3>
<p id="fw-msg" style="color:red"></p>
<form>
<p>界面风格　 <input name="INTERFACESTYLE"></p>
<p>主页面风格 <select name="MAINPAGESTYLE"><option value="">按系统设置</option><option value="default">上下布局</option>
<option value="v1">左右布局（v1）</option><option value="v2">左右布局（v2）</option></select></p>
<p><button type="button" onclick="save(this.form, 'personalityService.saveStyle')">保存界面设置</button></p>
<p>消息提醒　 <select name="MESSAGEREMIND"><%= options("YESORNO", "1") %></select>
<button type="button" onclick="save(this.form, 'personalityService.saveMessageRemind')">保存消息提醒</button></p>
</form>
</body>
</html>
