<%@ include file="/jsp/framework/head.jspf" %>
<%-- action 抛出的 AppException（struts.xml 的 apperror）：显示其提示信息 --%>
<title>出错</title>
</head>
<body>
<h3>操作未完成</h3>
<p style="color:red"><%= cn.draridex.framework.util.HTMLEncode.encode(String.valueOf(((Exception) request.getAttribute("exception")).getMessage())) %></p>
<p><a href="javascript:history.back()">返回</a></p>
</body>
</html>
