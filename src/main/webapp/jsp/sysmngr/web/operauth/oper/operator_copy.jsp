<%@ include file="/jsp/framework/head.jspf" %>
<title>权限复制</title>
</head>
<body>
<h3>权限复制</h3>
<p>把左边选作源的操作员的权限与角色复制给右边所选的操作员（原有的授权解除）。源操作员 <input id="SRCOPERID" readonly></p>
<iframe name="left" src="operator!copyleft.do" style="width:48%;height:75vh"></iframe>
<iframe name="right" src="operator!copyright.do" style="width:48%;height:75vh"></iframe>
</body>
</html>
