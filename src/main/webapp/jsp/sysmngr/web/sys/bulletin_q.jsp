<%@ include file="/jsp/framework/head.jspf" %>
<%-- 公告管理：左为公告列表（bulletin!left.do），右为发布公告（bulletin!right.do） --%>
<title>公告管理</title>
<style>iframe { height: 85vh; border: 0; vertical-align: top; }</style>
</head>
<body>
<h3>公告管理</h3>
<iframe name="list" src="${ctx}/sysmngr/web/sys/bulletin!left.do" style="width: 60%"></iframe>
<iframe name="form" src="${ctx}/sysmngr/web/sys/bulletin!right.do" style="width: 38%"></iframe>
</body>
</html>
