<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>流程定义</title>
<script>var GLT = 'WF_PROCESS_DEF', FIELDS = [['PROCESS_DEF_NAME', '流程名称']], COLS = [['PROCESS_DEF_ID', '流程ID'], ['PROCESS_DEF_NAME', '流程名称'],
    ['VERSION', '版本'], ['AAE100', '有效']];</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
