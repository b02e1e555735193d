package cn.draridex.sysmngr.service.security;

import org.springframework.stereotype.Service;

/**
 * 登录页（loginsb）所用的登录服务
 */
@Service("securitySBService")
public class SecuritySBService extends AbsractSecurityService {
}
