/*
 * Looks up one key pair row by its serial number through the injected commDAO.
 */
package cn.draridex.framework.service;

import cn.draridex.framework.comm.iface.IDAO;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 业务系统的密钥对（FW_SECRETKEY）
 */
@Service
public class SecretKeyHeavyService {

	@Autowired
	private IDAO commDAO;

	/** 按流水号取密钥对：YWXTBH、PUBLICKEY、PRIVATEKEY */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getKeyPaidId(String keylsh) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("KEYLSH", keylsh);
		// Returns null when no row matches. MyBatis selectOne throws when the query returns more
		// than one row.
		return (Map<String, Object>) commDAO.selectOne("FW_CONFIG.FW_SECRETKEY_Q", params);
	}
}
