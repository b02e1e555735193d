<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>流程环节查询</title>
<script>var GLT = 'WF_WORKITEM_STEP', FIELDS = [['BAE007', '业务流水号'], ['PROCESS_DEF_NAME', '流程']], COLS = WORKITEMS;</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
