<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>权限变更查看</title>
<%-- 操作员的授权事件及其明细，新的在前 --%>
<script>var GLT = 'AUTHMNGR_EVENT4AUTH', COLS = [['BAE007', '事件流水号'], ['EVENTTYPE', '事件类型'], ['EVENTTIME', '时间'], ['BAE002', '经办人'],
    ['ROLEID', '角色ID'], ['RIGHTID', '权限ID'], ['RIGHTNAME', '权限'], ['IFADD', '增减']];</script>
<%@ include file="oper_rows.jspf" %>
