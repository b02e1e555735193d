<%@ include file="/jsp/framework/head.jspf" %>
<%@ page import="cn.draridex.framework.util.*, cn.draridex.sysmngr.service.blank.BlankService, cn.draridex.sysmngr.service.security.OperatorService, cn.draridex.sysmngr.web.left.LeftTreeBean" %>
<%-- 主界面（mainframe2.jsp 以左右布局引入本页）：操作员、菜单树（LeftTreeBean），菜单的页面在框架 main 中打开；首页数据取自 BlankService 等 --%>
<%
OperatorService operator = (OperatorService) session.getAttribute("OPERATOR");
if (operator == null) {
	response.sendRedirect(request.getContextPath() + "/framework/security/loginsb.do");
	return;
}
boolean remind = !"0".equals(operator.getMessageRemind()); // 界面设置的消息提醒为否时首页不显示提醒
StringBuilder menus = new LeftTreeBean().getTreeMenus(operator.getMenus(), request);
Object bulletins;
try {
	String now = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();
	bulletins = ((BlankService) Util.getBean("blankService")).getPopupBulletinData(
			"DUETIME <= '" + now + "' and (VALIDTO is null or VALIDTO >= '" + now.substring(0, 8) + "')");
} catch (RuntimeException e) {
	bulletins = e.getMessage();
}
%>
<title>系统管理</title>
<script src="${ctx}/dwr/engine.js"></script>
<script src="${ctx}/dwr/interface/ManageUser.js"></script>
<style>
#left { float: left; width: 240px; } #right { margin-left: 250px; } #main { width: 100%; height: 85vh; border: 0; display: none; }
#menu ul { display: none; padding-left: 16px; } #menu .open > ul { display: block; } #menu span { cursor: pointer; font-weight: bold; }
body.top #left { float: none; width: auto; } body.top #right { margin-left: 0; } body.top #menu > li { display: inline-block; vertical-align: top; margin-right: 24px; }
</style>
<script>
var menus = <%= menus.length() == 0 ? "[]" : menus %>;
var bulletins = <%= JsonAdapter.toJson(bulletins).replace("</", "<\\/") %>;
var operid = '<%= operator.getOperID() %>';

/* 同一操作员在别处登录时由 DWR 推送（ManageUser、DwrLogin）：告知在何处登录，本页面退出 */
function kickout(name, ip) {
    alert(name + ' 已在 ' + ip + ' 登录，本页面退出！');
    top.location = fw.ctx + '/framework/security/loginsb!logout.do';
}
window.addEventListener('pagehide', function () { ManageUser.deleteUser(); });

function tree(ul, items) {
    items.forEach(function (item) {
        var li = ul.appendChild(document.createElement('li'));
        if (item.children) {
            li.appendChild(document.createElement('span')).textContent = item.title;
            li.firstChild.onclick = function () { li.classList.toggle('open'); };
            tree(li.appendChild(document.createElement('ul')), item.children);
        } else {
            var a = li.appendChild(document.createElement('a'));
            a.textContent = item.title;
            a.href = item.url || '#';
            a.target = 'main';
            a.onclick = showPage;
        }
    });
}
function showPage() {
    document.getElementById('home').style.display = 'none';
    document.getElementById('main').style.display = 'block';
}
function home() {
    document.getElementById('home').style.display = 'block';
    document.getElementById('main').style.display = 'none';
}
/* BlankService 生成的快捷方式的链接 */
function tohref(url) { showPage(); document.getElementById('main').src = url; }
var toHref = tohref;

window.onload = function () {
    dwr.engine.setActiveReverseAjax(true);
    ManageUser.activeUser(operid, <%= JsonAdapter.toJson(operator.getOperName()) %>, <%= JsonAdapter.toJson(Util.getRemoteAddress(request)) %>);
    tree(document.getElementById('menu'), menus);
    document.querySelectorAll('#menu > li').forEach(function (li) { li.classList.add('open'); });
    if (typeof bulletins == 'string') document.getElementById('bulletins').textContent = bulletins;
    else if (bulletins && bulletins.length) fw.table('bulletins', bulletins, [['TITLE', '公告'], ['DIGEST', '摘要'], ['DUETIME', '发布时间']]);
    fw.call('blankService.getTaskCount', {}, function (r) {
        fw.table('taskCount', [r], [['GRDBCNT', '个人待办'], ['GWDBCNT', '岗位待办'], ['DRYBCNT', '当日已办'], ['DRLSYBCNT', '当日临时已办']]);
    });
    fw.call('blankService.getXtgk', {}, function (r) {
        fw.table('xtgk', [r], [['yhcount', '用户数'], ['mkcount', '功能模块数'], ['ywlcount', '业务流程数'], ['sxts', '事项数']]);
    });
    fw.call('blankService.getShortcutHtml', {OPERID: operid, CONTEXTPATH: fw.ctx}, function (r) {
        document.getElementById('shortcut').innerHTML = r.shortcutHtml || '（未设置快捷方式）';
    });
    fw.call('blankService.getTodoDatalist', {gltId: 'WF_TODOLIST', whereCls: "OPERID = '" + operid + "'", pageIndex: 0, pageSize: 10}, function (r) {
        fw.table('todo', r.rows, [['PROCESS_DEF_NAME', '业务'], ['ACTION_DEF_NAME', '环节'], ['BAE007', '业务流水号'], ['CREATE_TIME', '到达时间']]);
    });
    if (<%= remind %>) fw.call('operatorNoticeService.getNoticeList', {}, function (r) {
        fw.table('notice', r.rows, [['CONTENT', '提醒'], ['TXSJ', '提醒时间'], ['CREATETIME', '生成时间']]);
    });
};
</script>
</head>
<body class="<%= request.getAttribute("LAYOUT") == null ? "top" : "left" %>">
<div id="top">
<b>系统管理</b>　<%= HTMLEncode.encode(String.valueOf(operator.getOperName())) %>
| <a href="#" onclick="home()">首页</a>
| <a href="${ctx}/framework/mainframe!personInfo.do" target="main" onclick="showPage()">个人信息</a>
| <a href="${ctx}/jsp/framework/security/pwdrest_u.jsp" target="_top">修改密码</a>
| <a href="${ctx}/framework/security/loginsb!logout.do" target="_top">退出</a>
</div>
<div id="left"><ul id="menu"></ul></div>
<div id="right">
<p id="fw-msg" style="color:red"></p>
<div id="home">
<h4>公告</h4><div id="bulletins"></div>
<h4>待办数量</h4><div id="taskCount"></div>
<h4>系统概况</h4><div id="xtgk"></div>
<h4>快捷方式</h4><div id="shortcut"></div>
<h4>个人待办</h4><div id="todo"></div>
<% if (remind) { %><h4>消息提醒</h4><div id="notice"></div><% } %>
</div>
<iframe name="main" id="main"></iframe>
</div>
</body>
</html>
