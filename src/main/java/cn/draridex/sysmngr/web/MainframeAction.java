/*
 * Serves the main application frame under the /framework namespace. It picks the layout page from
 * the operator's own preference or a system setting, returns the personal info page, and streams
 * the operator's photo bytes to the response, with result names mapped to JSP pages by the class
 * annotations.
 */
package cn.draridex.sysmngr.web;

import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.operauth.oper.OperatorService;

import java.sql.Blob;

import javax.servlet.ServletOutputStream;

import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

/**
 * 描述：系统主界面action
 *
 */
@Namespace("/framework")
@Results({
		@Result(name = "mainframe", location = "/jsp/framework/mainframe.jsp"),
		@Result(name = "mainframe2", location = "/jsp/framework/mainframe2.jsp"),
		@Result(name = "mainframe3", location = "/jsp/framework/mainframe3.jsp"),
		@Result(name = "personInfo", location = "/jsp/framework/style2/operatorInfo.jsp") })
public class MainframeAction extends BaseActionSupport {

	/**
	 * 描述：系统主界面
	 */
	public String execute() throws Exception {
		// 操作员在界面设置中选的主页面风格优先，未选时按设置 app.styleVersion
		IOperator operator = dto.getUserInfo();
		// Example: with no operator, or an empty main page sort, app.styleVersion is read; if that
		// parameter is absent, "default" is used, which gives mainframe.
		String styleVersion = operator == null || Util.isEmpty(operator.getMainPageSort())
				? ConfUtil.getSysParam("app.styleVersion", "default") : operator.getMainPageSort();
		// Only the exact value default selects mainframe; any other value, including an
		// unrecognised one, yields mainframe2.
		if ("default".equals(styleVersion)) {
			return "mainframe";
		} else {
			return "mainframe2"; // 左右布局
		}
	}
	
	/**
	 * 描述：个人信息页面
	 */
	public String personInfo() throws Exception {
		return "personInfo";
	}

	// Writes the photo Blob from the operator service as raw bytes and returns no result name; a
	// null Blob leaves the response body empty.
	public void getOperPhoto() throws Exception {
		OperatorService operatorService = (OperatorService)Util.getBean("operatorService");
		Blob blob = operatorService.getOprPhonto(dto);
		
		if(blob != null){
			int length = (int)blob.length();
			// JDBC Blob positions start at 1, so this reads the whole value.
			byte[] bImage = blob.getBytes(1, length);

			ServletOutputStream out = response.getOutputStream();
			out.write(bImage);
			out.flush();
			out.close();
		}
	}
}
