<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>备份明细</title>
<%-- 备份库（设置 BAK_DB）中的流程实例，即流程实例备份所复制的 --%>
<script>var GLT = 'WF_INSTANCE_BAK', FIELDS = [['BAE007', '业务流水号'], ['PROCESS_DEF_NAME', '流程']], COLS = [['PID', '实例ID'], ['PROCESS_DEF_NAME', '流程'],
    ['BAE007', '业务流水号'], ['STATUS', '状态'], ['BAE006', '机构'], ['CREATE_TIME', '创建时间'], ['COMPLETE_TIME', '办结时间']];</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
