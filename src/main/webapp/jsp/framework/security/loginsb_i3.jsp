<%@ include file="loginsb_i.jsp" %>
