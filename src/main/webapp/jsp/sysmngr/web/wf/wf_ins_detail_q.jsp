<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>流程实例执行详情</title>
<%-- 一个流程实例的工作项，按时间先后 --%>
<script>var GLT = 'WF_WORKITEM_STEP', FIELDS = [['PID', '实例ID', '=']], COLS = WORKITEMS;</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
