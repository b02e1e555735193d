/*
 * Helpers for blank pages. operator returns the request's type value as its result, and the
 * annotations map those names to login and operator pages. The three image methods share one
 * pattern: look up a service bean by name, fetch a Blob using the dto, write all its bytes and
 * close the stream. When the Blob is null they print a notice to standard output and write
 * nothing.
 */
package cn.draridex.sysmngr.web.blank;

import cn.draridex.framework.util.Util;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.operauth.oper.OperatorService;
import cn.draridex.sysmngr.service.sys.ConfigService;

import java.sql.Blob;

import javax.servlet.ServletOutputStream;

import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：空白页面action
 * 
 */
@Results({
		@Result(name = "othersys", location = "/jsp/sysmngr/web/sys/logon_othersys.jsp"),
		@Result(name = "pictures", location = "/jsp/sysmngr/web/sys/logon_pictures.jsp"),
		@Result(name = "addMemo", location = "/jsp/framework/operator/operator_addMemo.jsp"),
		@Result(name = "memoList", location = "/jsp/framework/operator/operator_memoList.jsp"),
		@Result(name = "dlls", location = "/jsp/framework/operator/operator_dlls.jsp"),
		@Result(name = "xxzx", location = "/jsp/framework/operator/operator_xxzx.jsp"),
		@Result(name = "grsz", location = "/jsp/framework/operator/operator_grsz.jsp"),
		@Result(name = "xtgg", location = "/jsp/framework/operator/operator_xtgg.jsp") })
public class BlankAction extends BaseActionSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(BlankAction.class);
	private static final long serialVersionUID = 1L;
	
	// Filled by the bean lookup at the start of each image method rather than injected, so it
	// stays null until one of them runs.
	private ConfigService configService = null;

	public String operator()throws Exception{
		// A type of pictures, for example, renders logon_pictures.jsp through the annotations
		// above; a non-String value makes the cast throw ClassCastException.
		return (String) dto.getValue("type");
	}
	
	/**
	 * 描述：显示登录页面图片文件
	 */
	public void showLoginImg() throws Exception {
		configService = (ConfigService)Util.getBean("configService");
		Blob blob = configService.getLoginImg(dto);
		if(blob != null){
			int length = (int)blob.length();
			// Blob positions start at 1, so this copies the whole value into an array sized by the
			// int-cast length.
			byte[] bImage = blob.getBytes(1, length);

			ServletOutputStream out = response.getOutputStream();
			out.write(bImage);
			out.flush();
			out.close();
		}else{
			System.out.println("no picture");
		}
	}

	/**
	 * 描述：显示logon_othersys图片文件
	 */
	public void showOtherImg() throws Exception {
		configService = (ConfigService)Util.getBean("configService");
		Blob blob = configService.getOtherImg(dto);
		if(blob != null){
			int length = (int)blob.length();
			byte[] bImage = blob.getBytes(1, length);

			ServletOutputStream out = response.getOutputStream();
			out.write(bImage);
			out.flush();
			out.close();
		}else{
			System.out.println("no picture");
		}
	}
	/**
	 * 描述：显示操作员个人信息中的照片
	 */
	public void getOperPhoto() throws Exception {
		OperatorService operatorService = (OperatorService)Util.getBean("operatorService");
		// Uses the same lookup as MainframeAction.getOperPhoto, but here a missing photo also
		// prints a notice.
		Blob blob = operatorService.getOprPhonto(dto);
		if(blob != null){
			int length = (int)blob.length();
			byte[] bImage = blob.getBytes(1, length);

			ServletOutputStream out = response.getOutputStream();
			out.write(bImage);
			out.flush();
			out.close();
		}else{
			System.out.println("no picture");
		}
	}
	
}
