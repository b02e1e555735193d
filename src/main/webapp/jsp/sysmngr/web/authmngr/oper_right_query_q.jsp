<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>操作员权限查看</title>
<%-- 操作员现有的权限：直接授予的与经角色的 --%>
<script>var GLT = 'AUTHMNGR_OPER_RIGHTS', COLS = [['RIGHTID', '权限ID'], ['RIGHTNAME', '权限'], ['AUTHTYPE', '类型'], ['ROLENAME', '经角色']];</script>
<%@ include file="oper_rows.jspf" %>
