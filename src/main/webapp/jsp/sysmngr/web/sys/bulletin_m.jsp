<%@ include file="bulletin_left.jsp" %>
