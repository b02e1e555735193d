<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>业务流程实例查询</title>
<%-- 流程实例的业务数据（WF_PROINS2BUSS）与其实例的流程、状态 --%>
<script>var GLT = 'WF_PROINS2BUSS', FIELDS = [['BAE007', '业务流水号'], ['PROCESS_DEF_NAME', '流程']], COLS = [['BAE007', '业务流水号'], ['PROCESS_DEF_NAME', '流程'],
    ['STATUS', '实例状态'], ['PID', '实例ID'], ['BUSSTYPE', '业务类型'], ['TABLENAME', '业务表'], ['COLNAME', '列'], ['COLVALUE', '值'], ['BAE003', '经办时间']];</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
