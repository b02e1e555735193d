<% response.sendRedirect(request.getContextPath() + "/framework/security/loginsb.do"); %>
