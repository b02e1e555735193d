/*
 * Batch authorization pages: each of the six methods returns its own name as the result name and
 * does nothing else, so result mapping alone decides the page shown.
 */
package cn.draridex.sysmngr.web.authmngr;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 批量授权
 * 
 */
public class BatchAuthAction extends BaseActionSupport {
	Logger LOGGER = LoggerFactory.getLogger(BatchAuthAction.class);

	public String gene() {
		return "gene";
	}

	public String geneleft() {
		return "geneleft";
	}

	public String generight() {
		return "generight";
	}

	public String sys() {
		return "sys";
	}

	public String sysleft() {
		return "sysleft";
	}

	public String sysright() {
		return "sysright";
	}
}
