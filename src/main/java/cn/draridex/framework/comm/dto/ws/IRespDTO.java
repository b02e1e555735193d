/*
 * The write side of a reply: the code building it sets a flag and a message.
 */
package cn.draridex.framework.comm.dto.ws;

/**
 * 应答：标志与提示信息
 */
public interface IRespDTO {

	void setFlag(String flag);

	void setMessage(String message);
}
