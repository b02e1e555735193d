/*
 * A plain bean implementing IRespDTO. It adds getters so the flag and message can be read back;
 * both start as null.
 */
package cn.draridex.framework.comm.dto.ws;

public class RespDTO implements IRespDTO {
	private String flag;
	private String message;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
