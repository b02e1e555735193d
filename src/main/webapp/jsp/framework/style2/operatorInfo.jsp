<%@ include file="/jsp/framework/head.jspf" %>
<%@ page import="cn.draridex.framework.util.*, cn.draridex.sysmngr.service.security.OperatorService" %>
<% OperatorService o = (OperatorService) session.getAttribute("OPERATOR"); %>
<title>个人信息</title>
</head>
<body>
<h3>个人信息</h3>
<table border="1">
<tr><th>姓名</th><td><%= HTMLEncode.encode(String.valueOf(o.getOperName())) %></td>
<td rowspan="6"><img src="${ctx}/framework/mainframe!getOperPhoto.do?OPERID=<%= o.getOperID() %>" alt="（无照片）" width="120"></td></tr>
<tr><th>登录帐号</th><td><%= HTMLEncode.encode(String.valueOf(o.getLoginID())) %></td></tr>
<tr><th>经办单位</th><td><%= HTMLEncode.encode(String.valueOf(Util.nvl(o.getOperUnitName()))) %></td></tr>
<tr><th>系统机构</th><td><%= HTMLEncode.encode(String.valueOf(Util.nvl(o.getOrgName()))) %></td></tr>
<tr><th>操作员类型</th><td><%= Util.nvl(ConfUtil.getDictZh("OPERTYPE", o.getOperType())) %></td></tr>
<tr><th>职务</th><td><%= HTMLEncode.encode(String.valueOf(Util.nvl(o.getPOSITION()))) %></td></tr>
</table>
</body>
</html>
