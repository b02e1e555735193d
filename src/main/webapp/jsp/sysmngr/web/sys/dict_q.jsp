<%@ include file="/jsp/framework/head.jspf" %>
<%@ include file="/jsp/sysmngr/web/glt.jspf" %>
<title>数据字典</title>
<script>var GLT = 'SYS_DICT', FIELDS = [['AAA100', '类别']], COLS = [['AAA100', '类别'], ['AAA102', '代码'], ['AAA103', '名称'], ['AAE100', '有效']];</script>
<%@ include file="/jsp/sysmngr/web/glt_q.jspf" %>
