<%@ page contentType="image/svg+xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %><%--
  登录校验码的图片：4 位随机数字，放入会话的 CHECKIMAGE_CODE
--%><%
java.util.Random random = new java.security.SecureRandom();
String code = String.format("%04d", random.nextInt(10000));
session.setAttribute("CHECKIMAGE_CODE", code);
response.setHeader("Cache-Control", "no-store");
%><svg xmlns="http://www.w3.org/2000/svg" width="64" height="24"><rect width="64" height="24" fill="#eee"/><%
for (int i = 0; i < 4; i++) {
	out.print("<text x=\"" + (6 + 14 * i) + "\" y=\"18\" font-size=\"18\" font-family=\"monospace\" transform=\"rotate("
			+ (random.nextInt(31) - 15) + " " + (12 + 14 * i) + " 12)\">" + code.charAt(i) + "</text>");
	out.print("<line x1=\"0\" y1=\"" + random.nextInt(24) + "\" x2=\"64\" y2=\"" + random.nextInt(24) + "\" stroke=\"#999\"/>");
}
%></svg>
