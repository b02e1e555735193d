<%@ include file="/jsp/framework/head.jspf" %>
<%-- 普通用户（业务经办人员）批量授权；batch_auth_sys.jsp 以 SYS 引入本页，为系统用户 --%>
<% String kind = request.getAttribute("SYS") == null ? "gene" : "sys"; %>
<title>批量授权</title>
</head>
<body>
<h3><%= request.getAttribute("SYS") == null ? "普通" : "系统" %>用户批量授权</h3>
<p>在左边选权限，在右边选操作员。</p>
<iframe name="left" src="batch_auth!<%= kind %>left.do" style="width:45%;height:75vh"></iframe>
<iframe name="right" src="batch_auth!<%= kind %>right.do" style="width:53%;height:75vh"></iframe>
</body>
</html>
