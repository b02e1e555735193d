<%@ include file="batch_auth_geneleft.jsp" %>
