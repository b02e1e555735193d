/*
 * Makes one Axis2 RPC call per doAction. Each call builds a new client aimed at url, uses
 * urn:method as the SOAP action and namespace plus method as the operation, and reads back one
 * String.
 */
package cn.draridex.framework.webservice;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;

/**
 * 调用地址 url 处的 Axis2 服务（命名空间 namespace）的方法，取其文字应答
 */
public class CallWebService {

	private final String url;
	private final String namespace;

	public CallWebService(String url, String namespace) {
		this.url = url;
		this.namespace = namespace;
	}

	public String doAction(String method, Object[] params) throws AxisFault {
		RPCServiceClient client = new RPCServiceClient();
		try {
			Options options = client.getOptions();
			options.setTo(new EndpointReference(url));
			options.setAction("urn:" + method);
			Object[] response = client.invokeBlocking(new QName(namespace, method), params,
					new Class<?>[] { String.class });
			return (String) response[0];
		} finally {
			// Runs even when the call faults, releasing the transport the client used.
			client.cleanupTransport();
		}
	}
}
