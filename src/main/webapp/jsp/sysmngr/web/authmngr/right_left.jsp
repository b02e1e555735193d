<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>权限</title>
<script>
/* EVENTID 2：操作员 OPERID 的授权类型 ROLETYPE 的权限；3：角色 ROLEID 的权限。SELECTED 为已有的权限 */
var sel = '${data.SELECTED}';
onload = function () {
    rows('AUTHMNGR_RIGHT', "AAE100 = '1'", function (rs) {
        var tree = document.getElementById('tree');
        rs.forEach(function (r) {
            var l = tree.appendChild(document.createElement('label')), c = l.appendChild(document.createElement('input'));
            l.style.display = 'block';
            l.style.paddingLeft = r.RIGHTLEVEL * 20 + 'px';
            c.type = 'checkbox'; c.name = 'RIGHTID'; c.value = r.RIGHTID;
            l.appendChild(document.createTextNode(r.RIGHTID + ' ' + r.RIGHTNAME));
        });
        check('RIGHTID', sel);
    });
};
function minus(a, b) { b = b.split(','); return a ? a.split(',').filter(function (v) { return b.indexOf(v) < 0; }) : []; }
/* 变动的权限：ADDRIGHTIDS 增加，DELRIGHTIDS 减少 */
function save() {
    var now = fw.checked('RIGHTID'), add = minus(now, sel), del = minus(sel, now);
    if (!add.length && !del.length) return fw.error('权限没有变动');
    var p = {RIGHTIDS: now, ADDRIGHTIDS: add.join(','), DELRIGHTIDS: del.join(','), OPERID: '${data.OPERID}', ROLETYPE: '${data.ROLETYPE}', ROLEID: '${data.ROLEID}'};
    act('${data.EVENTID}' == '3' ? 'authMngrService.crtRole2Rght' : 'authMngrService.crtOprtr2Rght', p, function () { sel = now; });
}
</script>
</head>
<body>
<h4>${data.EVENTID == '3' ? '角色' : '操作员'} ${data.EVENTID == '3' ? data.ROLEID : data.OPERID} 的权限</h4>
<p><button onclick="save()">保存</button></p>
<p id="fw-msg"></p>
<div id="tree"></div>
</body>
</html>
