<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>已办环节查询</title>
<script>var GLT = 'WF_WORKITEM_STEP', WHERE = "STATE = '5'", FIELDS = [['BAE007', '业务流水号']], COLS = WORKITEMS;</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
