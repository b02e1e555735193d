/*
 * Holds a query method returning an empty string and an empty finalize override.
 */
package cn.draridex.sysmngr.web.wf;

public class HistoryWfAction{
	public String query(){ return ""; }
	@Override
	public void finalize() throws Throwable {
	}
}
