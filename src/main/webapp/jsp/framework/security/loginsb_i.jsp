<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/framework/des.jspf" %>
<%@ page import="java.util.Map, cn.draridex.framework.util.*, cn.draridex.framework.comm.cache.LoginPictureCache" %>
<%-- 登录页（loginsb_i2.jsp、loginsb_i3.jsp 引入本页）：密码按参数 LOGIN_ENCRYPT 以会话的 des_key 加密，CHECKIMAGE_SB 为 1 时用校验码；
  显示当前的登录页图片与其他系统（LoginPictureCache） --%>
<title>系统管理 - 登录</title>
<script>
if (window.top != window) window.top.location = location.href;
function login(f) {
    f.PASSWORD.value = <%= "1".equals(ConfUtil.getParam("LOGIN_ENCRYPT")) ? "fw.des(f.pwd.value)" : "f.pwd.value" %>;
    return true;
}
</script>
</head>
<body>
<h2>系统管理</h2>
<p><% for (Map<String, Object> picture : LoginPictureCache.getPictures()) { %>
<img src="${ctx}/sysmngr/web/blank/blank!showLoginImg.do?id=<%= picture.get("ID") %>" alt="" style="max-height: 200px">
<% } %></p>
<p id="fw-msg" style="color:red">${reason}</p>
<form method="post" action="${ctx}/framework/security/loginsb!login.do" onsubmit="return login(this)">
<p>登录帐号 <input name="LOGINID" autofocus></p>
<p>密　　码 <input type="password" id="pwd"><input type="hidden" name="PASSWORD"></p>
<% if ("1".equals(ConfUtil.getParam("CHECKIMAGE_SB"))) { %>
<p>校 验 码 <input name="IMAGCHECK" size="6">
<img src="${ctx}/jsp/framework/security/checkimage.jsp" alt="校验码" title="看不清，换一张" onclick="this.src = this.src.split('?')[0] + '?' + Math.random()"></p>
<% } %>
<p><button>登录</button></p>
</form>
<% for (Map<String, Object> system : LoginPictureCache.getOtherSystems()) { %>
<a href="<%= HTMLEncode.encode(String.valueOf(Util.nvl(system.get("URL")))) %>"><img src="${ctx}/sysmngr/web/blank/blank!showOtherImg.do?id=<%= system.get("ID") %>" alt=""
 style="max-height: 40px"><%= HTMLEncode.encode(String.valueOf(Util.nvl(system.get("TITLE")))) %></a>
<% } %>
</body>
</html>
