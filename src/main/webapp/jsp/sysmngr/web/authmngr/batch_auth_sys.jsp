<% request.setAttribute("SYS", "1"); %><%@ include file="batch_auth_gene.jsp" %>
