/*
 * Dispatches a page's call to a Spring bean method named in the request and writes the outcome as
 * JSON. execute runs call, turns an AppException into a RespDTO with flag -1, and writes either
 * one out. call first checks the session operator. It then merges a JSON body and upload details
 * into the DTO, resolves service to a bean and a public method, and invokes that method with the
 * DTO.
 */
package cn.draridex.framework.web;

import cn.draridex.framework.comm.dto.ws.RespDTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.util.JsonAdapter;
import cn.draridex.framework.util.Util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 页面调用服务的通用入口：POST /framework/web/json.do?service=bean.method，执行 bean 的 method(IDTO)。
 * 请求的参数（或 application/json 的请求体，数字仍为数字）为 dto 的值，会话中的操作员为其用户信息（未登录时拒绝）；
 * 返回值以 JSON 写回，AppException 写回 {"flag":"-1","message":提示信息}。
 * 上传的文件（表单域 savefile）以 savefilePath、savefileType（含点的扩展名）、savefileName 及 FILEPATH、FILENAMES 交给服务。
 */
public class JsonAction extends BaseActionSupport {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled by Struts file upload from the savefile form field, together with savefileFileName;
	 * it stays null when the request carried no file.
	 */
	private File savefile;
	private String savefileFileName;

	public void setSavefile(File savefile) {
		this.savefile = savefile;
	}

	public void setSavefileFileName(String savefileFileName) {
		this.savefileFileName = savefileFileName;
	}

	public String execute() throws Exception {
		Object result;
		try {
			result = call();
		} catch (AppException e) {
			RespDTO resp = new RespDTO();
			resp.setFlag("-1");
			resp.setMessage(e.getMessage());
			result = resp;
		}
		// Only AppException becomes a reply; any other exception leaves execute before anything is
		// written.
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(JsonAdapter.toJson(result));
		// Returning null tells Struts to render no result, because the JSON has already been
		// written to the response.
		return null;
	}

	private Object call() throws Exception {
		// The login check comes first, so an anonymous caller is refused before the body is read
		// or any bean is looked up.
		if (dto.getUserInfo() == null) {
			throw new AppException("未登录或登录已超时，请重新登录!");
		}
		String contentType = request.getContentType();
		if (contentType != null && contentType.startsWith("application/json")) {
			// Body values are merged over the request parameters, so a key present in both takes
			// the body's value.
			dto.getData().putAll(new ObjectMapper().readValue(request.getInputStream(), Map.class));
		}
		if (savefile != null) {
			String name = savefileFileName;
			dto.setValue("savefilePath", savefile.getPath());
			// The extension starts at the last dot and keeps it: "a.tar.gz" gives ".gz", and a
			// name with no dot gives "".
			dto.setValue("savefileType", name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
			dto.setValue("savefileName", name);
			dto.setValue("FILEPATH", savefile.getPath());
			dto.setValue("FILENAMES", name);
		}
		// Removing service keeps the routing key out of the data the service receives.
		String service = (String) dto.getData().remove("service");
		// "sysLogService.initData" splits into bean sysLogService and method initData. No service,
		// one part or three parts give a length other than 2 and end in EFW9808.
		String[] names = service == null ? new String[0] : service.split("\\.");
		Object bean = names.length == 2 ? Util.getBean(names[0]) : null;
		if (bean == null) {
			throw new AppException("EFW9808", null, new Object[] { service });
		}
		Method method;
		try {
			// getMethod finds only public methods, inherited ones included, whose single parameter
			// type is exactly IDTO.
			method = bean.getClass().getMethod(names[1], IDTO.class);
		} catch (NoSuchMethodException e) {
			throw new AppException("EFW9808", null, new Object[] { service });
		}
		try {
			return method.invoke(bean, dto);
		} catch (InvocationTargetException e) {
			// Unwrapping lets an AppException thrown by the service reach execute and become a
			// flag -1 reply. A cause that is not an Exception, such as an Error, leaves the
			// wrapper itself thrown.
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}
}
