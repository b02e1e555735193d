<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>流转历史</title>
<%-- 一个业务流水号的工作项，按时间先后 --%>
<script>var GLT = 'WF_WORKITEM_STEP', FIELDS = [['BAE007', '业务流水号', '=']], COLS = WORKITEMS;</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
