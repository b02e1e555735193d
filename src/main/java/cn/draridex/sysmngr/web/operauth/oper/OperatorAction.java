package cn.draridex.sysmngr.web.operauth.oper;

import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.operauth.oper.OperatorService;

import java.sql.Blob;

import javax.servlet.ServletOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OperatorAction extends BaseActionSupport {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(OperatorAction.class);
	
	@Autowired
	private OperatorService operatorService;
 
    /**
     * 查询检索界面
     * @return
     * @throws Exception
     */
    public String execute() throws Exception{
        return "q";
    }
    
    /**
     * 新增调用后台调用保存前,传送字典项数据到页面
     * @return
     * @throws Exception
     */
    public String toinput() throws Exception{
        return "i";
    }
    
    /**
     * 用户维护修改初始化
     * @return
     * @throws Exception
     */
    public String toupdate() throws Exception{
    	return "u";
    }
    
    /**
     * 批量维护按钮弹出批量维护页面
     * @return
     * @throws Exception
     */
    public String tomulti() throws Exception{
    	return "m";
    }
    
    /**
     * 查看用户权限页面
     * @return
     * @throws Exception
     */
    public String right() throws Exception{
    	// An empty orgcode from the request falls back to the logged-in user's BAE001 value, so by
    	// default the rights page shows the user's own organisation.
    	String orgcode = DTOUtil.getValue("orgcode");
    	if ("".equals(orgcode)) { 
	        orgcode = DTOUtil.getUserInfo().getBAE001(); 
	    } 
	    dto.setValue("orgcode", orgcode);
    	return "right";
    }
    
    /**
     * 权限菜单
     * @return
     * @throws Exception
     */
    public String left() throws Exception{
    	return "left";
    }
    
    public String unit() throws Exception{
		return "unit";
    }
    
    public String copy() throws Exception{
    	return "copy";
    }

    public String copyleft() throws Exception{
    	return "copyleft";
    }
    
    public String copyright() throws Exception{
    	// Same empty-value fallback to the user's BAE001 as in right, here for the copy page.
    	String orgcode = DTOUtil.getValue("orgcode");
    	if ("".equals(orgcode)) { 
	        orgcode = DTOUtil.getUserInfo().getBAE001(); 
	    } 
	    dto.setValue("orgcode", orgcode);
    	return "copyright";
    }
    
    /**
     * 取照片
     * @throws Exception
     */
    public void getPhoto() throws Exception{
    	// The service is looked up by bean name and queried with the current dto to find the
    	// photo.
    	OperatorService operatorService = (OperatorService)Util.getBean("operatorService");
    	Blob blob = operatorService.getOprPhonto(dto);
    	if (blob != null) {
    		// JDBC Blob positions start at 1, so reading from 1 for the full length returns the
    		// whole photo; the length is narrowed to int.
    		int length = (int) blob.length();  
			// 从数据库读取二进制数据，放入字节数组
			byte[] bImage = blob.getBytes(1, length);  
			ServletOutputStream out = response.getOutputStream(); //将字节数组变为二进制流输出到客户端
			out.write(bImage);
			out.flush();
			// The stream is closed after the write, so nothing more can be added to this response.
			out.close();
    	} else { 
    		System.out.println("no picture");
    	}  
    }
    

}
