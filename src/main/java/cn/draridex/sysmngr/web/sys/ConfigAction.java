/*
 * Serves system-configuration pages and a few binary downloads. Most methods only return a result
 * name, and the class-level @Results maps several of those names to JSPs. showLoginImg and
 * showOtherImg fetch a Blob through a configService bean looked up at call time, then write its
 * bytes straight to the response. downloadPubKey looks up a key pair by KEYLSH and streams both
 * keys as a properties-file attachment. The methods that write the response return void or null,
 * so no view result is rendered after the bytes are sent.
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.service.SecretKeyHeavyService;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.sys.ConfigService;

import java.sql.Blob;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
@Results({
    @Result(name = "othersys", location = "/jsp/sysmngr/web/sys/logon_othersys.jsp"),
    @Result(name = "pictures", location = "/jsp/sysmngr/web/sys/logon_pictures.jsp"),
    @Result(name = "addMemo", location = "/jsp/framework/operator/operator_addMemo.jsp"),
    @Result(name = "memoList", location = "/jsp/framework/operator/operator_memoList.jsp"),
    @Result(name = "dlls", location = "/jsp/framework/operator/operator_dlls.jsp"),
    @Result(name = "xxzx", location = "/jsp/framework/operator/operator_xxzx.jsp"),
    @Result(name = "grsz", location = "/jsp/framework/operator/operator_grsz.jsp"),
		@Result(name = "wfsetings", location = "/player/fw_index.jsp"),
    @Result(name = "xtgg", location = "/jsp/framework/operator/operator_xtgg.jsp"),
		@Result(name = "secretkey_light", location = "/jsp/sysmngr/web/sys/secretkey_light.jsp"),
		@Result(name = "secretkey_heavy", location = "/jsp/sysmngr/web/sys/secretkey_heavy.jsp")
})
public class ConfigAction extends BaseActionSupport {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigAction.class);

	private static final long serialVersionUID = 1L;
	private ConfigService configService;

	public String pictures() throws Exception {
		return "pictures";
	}

	public String othersys() throws Exception {
		return "othersys";
	}

	public String heavySecretkey() throws Exception {
		return "secretkey_heavy";
	}

	public String lightSecretkey() throws Exception {
		return "secretkey_light";
	}

	// The page is chosen by the request's "type" value, so it must name a configured result; for
	// example, "dlls" maps to operator_dlls.jsp.
	public String operator() throws Exception {
		return (String) dto.getValue("type");
	}

	public String wfsetings() throws Exception {
		return "wfsetings";
	}

	public void showLoginImg() throws Exception {
		// The service is fetched from the bean container on every call instead of being injected,
		// and is stored in the field that showOtherImg also assigns.
		configService = (ConfigService) Util.getBean("configService");
		Blob blob = configService.getLoginImg(dto);
		if (blob != null) {
			// Blob positions start at 1, so getBytes(1, length) reads the whole value; the long
			// length is cast to int, so this path needs the image to fit in one byte array.
			int length = (int) blob.length();
			byte[] bImage = blob.getBytes(1, length);
			ServletOutputStream out = response.getOutputStream();
			out.write(bImage);
			out.flush();
			out.close();
		} else {
			// When no image is stored, nothing is written to the response and only a console line
			// is printed.
			System.out.println("no picture");
		}
	}

	public void showOtherImg() throws Exception {
		// Same flow as showLoginImg, but the Blob comes from getOtherImg.
		configService = (ConfigService) Util.getBean("configService");
		Blob blob = configService.getOtherImg(dto);

		if (blob != null) {
			int length = (int) blob.length();
			byte[] bImage = blob.getBytes(1, length);
			ServletOutputStream out = response.getOutputStream();
			out.write(bImage);
			out.flush();
			out.close();
		} else {
			System.out.println("no picture");
		}
	}

	public HttpServletResponse downloadPubKey() {
		try {

			// Concatenating with "" turns a missing KEYLSH into the text "null" instead of a null
			// reference before the lookup.
			String KEYLSH = dto.getData().get("KEYLSH") + "";
			try {
				SecretKeyHeavyService keyService = (SecretKeyHeavyService) Util.getBean("secretKeyHeavyService");

				Map keyMap = keyService.getKeyPaidId(KEYLSH);
				String publickey = (String) keyMap.get("PUBLICKEY");
				String privatekey = (String) keyMap.get("PRIVATEKEY");	
				String YWXTBH = (String) keyMap.get("YWXTBH");	
				
				// Properties extends Hashtable and rejects null values, so a key map that lacks
				// either entry throws here and lands in the catch below.
				Properties properties = new Properties();
				properties.setProperty("PRIVATEKEY", privatekey);
				properties.setProperty("PUBLICKEY", publickey);
				
				// Reset clears any buffered output and earlier headers, so the attachment headers
				// set next are the ones the client receives.
				response.reset();
				// The file name is built from YWXTBH; for example, a value of "A01" downloads as
				// A01.properties, with the bytes round-tripped through the platform default
				// charset.
				response.addHeader("Content-Disposition", "attachment;filename="+ new String((YWXTBH+".properties").getBytes()));
				response.setContentType("application/octet-stream");
				ServletOutputStream out = response.getOutputStream();
				// store writes a comment line and a timestamp line, then PRIVATEKEY and PUBLICKEY
				// as escaped key=value entries.
				properties.store(out, "");
				out.flush();
				out.close();
			
			} catch (Exception e1) {
				// Failures in the lookup or the write are only printed; both catches swallow them,
				// and the method still returns null.
				e1.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
