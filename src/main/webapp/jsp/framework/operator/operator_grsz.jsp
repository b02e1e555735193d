<%@ include file="/jsp/sysmngr/web/sys/personality_iface.jsp" %>
