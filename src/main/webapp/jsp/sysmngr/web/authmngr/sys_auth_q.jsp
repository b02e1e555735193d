<% request.setAttribute("SYS", "1"); %><%@ include file="gene_auth_q.jsp" %>
