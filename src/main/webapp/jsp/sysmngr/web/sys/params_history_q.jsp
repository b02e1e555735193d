<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>业务参数调整历史</title>
<%-- 参数的每次调整（AA01 的一行，各有生效日期），新的在前 --%>
<script>var GLT = 'SYS_PARAMS_HISTORY', FIELDS = [['AAA001', '参数代码']], COLS = [['AAA001', '参数代码'], ['AAA002', '参数名称'], ['AAA005', '参数值'],
    ['VALIDFROM', '生效日期'], ['VALIDTO', '终止日期'], ['AAE100', '有效'], ['AAZ499', '参数编号'], ['AAE013', '备注']];</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
