<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/list.jspf" %>
<%-- 快捷方式的菜单：已设的快捷方式（SELECTED，setSelectedMenu），勾选的可移除（remove 检查都是末级菜单，再以其余的 saveMenu）；
  操作员的菜单，勾选的末级菜单保存为快捷方式（isLeaf、saveMenu） --%>
<title>快捷方式的菜单</title>
<script>
var menus = <%= json(operMenus(session)) %>, selected = (<%= json(data(request, "SELECTED")) %> || '').split(',');
function save() {
    fw.call('personalityService.isLeaf', {LEAF: fw.checked('m')}, function (r) {
        fw.call('personalityService.saveMenu', {MENUIDS: r[0].menuids.replace(/'/g, '')}, function () { location.reload(); });
    });
}
function drop() {
    var ids = fw.checked('s').split(',');
    if (!ids[0]) return fw.error('请勾选要移除的快捷方式');
    fw.call('personalityService.remove', {LEAF: ids.join(',')}, function () {
        var rest = selected.filter(function (id) { return ids.indexOf(id) < 0; });
        fw.call('personalityService.saveMenu', {MENUIDS: rest.join(',')}, function () { location.reload(); });
    });
}
function item(ul, name, m, checked) {
    var li = ul.appendChild(document.createElement('li')), c = li.appendChild(document.createElement('input'));
    li.style.marginLeft = (m.RIGHTLEVEL - 1) * 2 + 'em';
    c.type = 'checkbox';
    c.name = name;
    c.value = m.RIGHTID;
    c.checked = checked;
    li.appendChild(document.createTextNode(m.RIGHTNAME));
}
window.onload = function () {
    menus.forEach(function (m) {
        if (selected.indexOf(m.RIGHTID) >= 0) item(document.getElementById('selected'), 's', {RIGHTID: m.RIGHTID, RIGHTNAME: m.RIGHTNAME, RIGHTLEVEL: 1}, false);
        item(document.getElementById('menus'), 'm', m, selected.indexOf(m.RIGHTID) >= 0);
    });
};
</script>
</head>
<body>
<p id="fw-msg" style="color:red"></p>
<h4>已设的快捷方式</h4>
<ul id="selected" style="list-style: none"></ul>
<p><button type="button" onclick="drop()">移除勾选的</button></p>
<h4>菜单</h4>
<p><button type="button" onclick="save()">勾选的末级菜单保存为快捷方式</button></p>
<ul id="menus" style="list-style: none"></ul>
</body>
</html>
