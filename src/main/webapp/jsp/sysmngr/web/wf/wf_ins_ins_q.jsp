<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>流程实例</title>
<script>var GLT = 'WF_INSTANCE', FIELDS = [['BAE007', '业务流水号'], ['PROCESS_DEF_NAME', '流程']], COLS = [['PID', '实例ID'], ['PROCESS_DEF_NAME', '流程'], ['BAE007', '业务流水号'],
    ['STATUS', '状态'], ['BAE006', '机构'], ['CREATOR', '创建人'], ['CREATE_TIME', '创建时间'], ['COMPLETE_TIME', '办结时间']];</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
