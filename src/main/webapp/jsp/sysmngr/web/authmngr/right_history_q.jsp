<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>权限历史</title>
<%-- 操作员的全部授权，含已终止的，按权限 --%>
<script>var GLT = 'AUTHMNGR_RIGHT_HISTORY', COLS = [['RIGHTID', '权限ID'], ['RIGHTNAME', '权限'], ['ROLENAME', '角色'], ['AUTHTYPE', '类型'],
    ['VALIDFROM', '授予时间'], ['VALIDTO', '终止时间'], ['AAE100', '有效']];</script>
<%@ include file="oper_rows.jspf" %>
