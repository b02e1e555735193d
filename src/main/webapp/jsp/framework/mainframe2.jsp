<% request.setAttribute("LAYOUT", "2"); /* 左右布局 */ %><%@ include file="mainframe.jsp" %>
