-- 初始数据（INSERT IGNORE，可重复执行）

-- 权限（菜单）：系统管理的各页面
INSERT IGNORE INTO FW_RIGHT (RIGHTID, PARENTID, RIGHTNAME, URL, RIGHTLEVEL, AAE100) VALUES
('99', '0', '系统管理', NULL, '1', '1'),
('9901', '99', '组织机构', NULL, '2', '1'),
('990101', '9901', '系统机构管理', '/sysmngr/web/operauth/oper/orgmngr.do', '3', '1'),
('990102', '9901', '经办单位管理', '/sysmngr/web/operauth/oper/unit.do', '3', '1'),
('990103', '9901', '操作员管理', '/sysmngr/web/operauth/oper/operator.do', '3', '1'),
('990104', '9901', '权限复制', '/sysmngr/web/operauth/oper/operator!copy.do', '3', '1'),
('990105', '9901', '行政区划', '/sysmngr/web/operauth/oper/coarea!query.do', '3', '1'),
('9902', '99', '权限管理', NULL, '2', '1'),
('990201', '9902', '角色管理', '/sysmngr/web/authmngr/role!query.do', '3', '1'),
('990202', '9902', '权限维护', '/sysmngr/web/authmngr/right!query.do', '3', '1'),
('990203', '9902', '角色授予操作员', '/sysmngr/web/authmngr/right!authRolesToOpers.do', '3', '1'),
('990204', '9902', '普通用户授权', '/sysmngr/web/authmngr/gene_auth!query.do', '3', '1'),
('990205', '9902', '系统用户授权', '/sysmngr/web/authmngr/sys_auth!query.do', '3', '1'),
('990206', '9902', '普通用户批量授权', '/sysmngr/web/authmngr/batch_auth!gene.do', '3', '1'),
('990207', '9902', '系统用户批量授权', '/sysmngr/web/authmngr/batch_auth!sys.do', '3', '1'),
('990208', '9902', '操作员权限查看', '/sysmngr/web/authmngr/oper_right_query!query.do', '3', '1'),
('990209', '9902', '权限变更查看', '/sysmngr/web/authmngr/oper_right_query!changeDetail.do', '3', '1'),
('990210', '9902', '权限历史', '/sysmngr/web/authmngr/right_history.do', '3', '1'),
('9903', '99', '系统维护', NULL, '2', '1'),
('990301', '9903', '公告管理', '/sysmngr/web/sys/bulletin!query.do', '3', '1'),
('990302', '9903', '业务参数', '/sysmngr/web/sys/params!query.do', '3', '1'),
('990303', '9903', '业务参数调整历史', '/sysmngr/web/sys/params!history.do', '3', '1'),
('990304', '9903', '数据字典', '/sysmngr/web/sys/dict!query.do', '3', '1'),
('990305', '9903', '缓存管理', '/sysmngr/web/sys/cache_mngr!query.do', '3', '1'),
('990306', '9903', '系统设置', '/sysmngr/web/sys/sysconfig!query.do', '3', '1'),
('990307', '9903', '系统日志', '/sysmngr/web/sys/sys_log!query.do', '3', '1'),
('990308', '9903', '日志查询', '/sysmngr/web/sys/log_query!query.do', '3', '1'),
('990309', '9903', '子系统查询', '/sysmngr/web/sys/sub_sys_query!query.do', '3', '1'),
('990310', '9903', '子系统菜单维护', '/sysmngr/web/sys/sub_sys_query!menuRight.do', '3', '1'),
('990311', '9903', '定时器管理', '/sysmngr/web/sys/longprocess!query.do', '3', '1'),
('990312', '9903', '定时器明细', '/sysmngr/web/sys/longprocess!history.do', '3', '1'),
('990313', '9903', '登录页图片', '/sysmngr/web/sys/config!pictures.do', '3', '1'),
('990314', '9903', '登录页其他系统', '/sysmngr/web/sys/config!othersys.do', '3', '1'),
('990315', '9903', '业务系统密钥', '/sysmngr/web/sys/config!heavySecretkey.do', '3', '1'),
('990316', '9903', '轻量密钥', '/sysmngr/web/sys/config!lightSecretkey.do', '3', '1'),
('990317', '9903', '流程设置', '/sysmngr/web/sys/config!wfsetings.do', '3', '1'),
('990399', '9903', '帮助信息填写', '/sysmngr/web/help/view_help.do?FROM_RIGHTID=990399', '3', '1'),
('9904', '99', '个人设置', NULL, '2', '1'),
('990401', '9904', '个性化菜单', '/sysmngr/web/sys/personality!query.do', '3', '1'),
('990402', '9904', '界面设置', '/sysmngr/web/sys/personality!iface.do', '3', '1'),
('990403', '9904', '快捷方式', '/sysmngr/web/sys/personality!shortcut.do', '3', '1'),
('990404', '9904', '写备忘录', '/sysmngr/web/blank/blank!operator.do?type=addMemo', '3', '1'),
('990405', '9904', '备忘录', '/sysmngr/web/blank/blank!operator.do?type=memoList', '3', '1'),
('990406', '9904', '登录历史', '/sysmngr/web/blank/blank!operator.do?type=dlls', '3', '1'),
('990407', '9904', '消息中心', '/sysmngr/web/blank/blank!operator.do?type=xxzx', '3', '1'),
('990408', '9904', '个人设置', '/sysmngr/web/blank/blank!operator.do?type=grsz', '3', '1'),
('990409', '9904', '系统公告', '/sysmngr/web/blank/blank!operator.do?type=xtgg', '3', '1'),
('9905', '99', '流程管理', NULL, '2', '1'),
('990501', '9905', '流程定义', '/sysmngr/web/wf/wf_def!query.do', '3', '1'),
('990502', '9905', '流程环节', '/sysmngr/web/wf/wf_def!wfitem.do', '3', '1'),
('990503', '9905', '流转历史', '/sysmngr/web/wf/wf_def!wfhistory.do', '3', '1'),
('990504', '9905', '流程升级', '/sysmngr/web/wf/wf_def!wfupgrade.do', '3', '1'),
('990505', '9905', '流程实例查询', '/sysmngr/web/wf/wf_ins.do', '3', '1'),
('990506', '9905', '流程实例', '/sysmngr/web/wf/wf_ins!insQuery.do', '3', '1'),
('990507', '9905', '工作项', '/sysmngr/web/wf/wf_ins!itemQuery.do', '3', '1'),
('990508', '9905', '流程实例明细', '/sysmngr/web/wf/wf_ins!detailQuery.do', '3', '1'),
('990509', '9905', '流程实例管理', '/sysmngr/web/wf/wf_ins!insMngr.do', '3', '1'),
('990510', '9905', '业务历史查询', '/sysmngr/web/wf/wf_ins!historyQuery.do', '3', '1'),
('990511', '9905', '流程实例备份', '/sysmngr/web/wf/wf_ins!bak.do', '3', '1'),
('990512', '9905', '备份明细', '/sysmngr/web/wf/wf_ins!bakDtl.do', '3', '1'),
('990513', '9905', '业务流程实例查询', '/sysmngr/web/wfbus/wfbus_ins.do', '3', '1'),
('990514', '9905', '业务流程实例', '/sysmngr/web/wfbus/wfbus_ins!insQuery.do', '3', '1'),
('990515', '9905', '业务工作项', '/sysmngr/web/wfbus/wfbus_ins!itemQuery.do', '3', '1'),
('9906', '99', '档案管理', NULL, '2', '1'),
('990601', '9906', '工伤档案资料修改', '/comm/web/dagl/dagl!xgzl_gx.do', '3', '1'),
('990602', '9906', '工伤档案查询', '/comm/web/dagl/dagl!cx_gx.do', '3', '1'),
('990603', '9906', '工伤档案汇总', '/comm/web/dagl/dagl!hz_gx.do', '3', '1'),
('990604', '9906', '养老档案资料修改', '/comm/web/dagl/dagl!xgzl_yl.do', '3', '1'),
('990605', '9906', '养老档案查询', '/comm/web/dagl/dagl!cx_yl.do', '3', '1'),
('990606', '9906', '养老档案汇总', '/comm/web/dagl/dagl!hz_yl.do', '3', '1'),
('990607', '9906', '工商档案资料修改', '/comm/web/dagl/dagl!xgzl_gs.do', '3', '1'),
('990608', '9906', '工商档案查询', '/comm/web/dagl/dagl!cx_gs.do', '3', '1'),
('990609', '9906', '工商档案汇总', '/comm/web/dagl/dagl!hz_gs.do', '3', '1'),
('990610', '9906', '养老工商档案资料修改', '/comm/web/dagl/dagl!xgzl_ylgs.do', '3', '1'),
('990611', '9906', '养老工商档案查询', '/comm/web/dagl/dagl!cx_ylgs.do', '3', '1'),
('990612', '9906', '养老工商档案汇总', '/comm/web/dagl/dagl!hz_ylgs.do', '3', '1'),
('990613', '9906', '失业档案资料修改', '/comm/web/dagl/dagl!xgzl_sy.do', '3', '1'),
('990614', '9906', '失业档案查询', '/comm/web/dagl/dagl!cx_sy.do', '3', '1'),
('990615', '9906', '失业档案汇总', '/comm/web/dagl/dagl!hz_sy.do', '3', '1'),
('990616', '9906', '稽查档案资料修改', '/comm/web/dagl/dagl!xgzl_jc.do', '3', '1'),
('990617', '9906', '稽查档案查询', '/comm/web/dagl/dagl!cx_jc.do', '3', '1'),
('990618', '9906', '稽查档案汇总', '/comm/web/dagl/dagl!hz_jc.do', '3', '1'),
('990619', '9906', '工伤影像资料', '/comm/web/yxzl/yxzl!cx_gx.do', '3', '1'),
('990620', '9906', '养老影像资料', '/comm/web/yxzl/yxzl!cx_yl.do', '3', '1'),
('990621', '9906', '工商影像资料', '/comm/web/yxzl/yxzl!cx_gs.do', '3', '1');

-- 系统机构、经办单位与系统管理员（登录帐号 admin，密码 admin）
INSERT IGNORE INTO FW_SYSORG (BAE001, ORGNAME, ORGLEVEL, AAE100) VALUES ('01', '系统管理中心', 1, '1');
INSERT IGNORE INTO FW_OPERATEUNIT (OPERUNITID, OPERUNITNAME, OPERUNITTYPE, LEVELCODE, BAE001, AAE100)
  VALUES (1, '管理中心', '1', '01', '01', '1');
INSERT IGNORE INTO FW_OPERATOR (OPERID, LOGINID, PASSWORD, OPERNAME, OPERTYPE, OPERTYPE2, OPERUNITID, BAE001,
  PWENCRYPT, PWMODIFIED, LOGINFAIL, AAE100)
  VALUES ('1', 'admin', '6c5de1b510e8bdd0bc40eff99dcd03f8', '系统管理员', '1', '1', 1, '01', '1', '1', 0, '1');

-- 系统管理员拥有全部权限（操作权限与分配权限）
INSERT INTO FW_OPERATOR2RIGHT (OPERID, RIGHTID, AUTHTYPE, AAE100, VALIDFROM, BAE002)
  SELECT '1', r.RIGHTID, t.AUTHTYPE, '1', '20240101000000', '1'
  FROM FW_RIGHT r, (SELECT '1' AUTHTYPE UNION SELECT '2') t
  WHERE NOT EXISTS (SELECT 1 FROM FW_OPERATOR2RIGHT o WHERE o.OPERID = '1' AND o.RIGHTID = r.RIGHTID AND o.AUTHTYPE = t.AUTHTYPE);

-- 数据字典
INSERT IGNORE INTO AA10 (AAA100, AAA102, AAA103) VALUES
('YESORNO', '0', '否'), ('YESORNO', '1', '是'),
('OPERTYPE', '1', '超级管理员'), ('OPERTYPE', '2', '系统管理员'), ('OPERTYPE', '3', '业务经办人员'),
('OPERTYPE2', '1', '中心管理员'), ('OPERTYPE2', '2', '中心经办'), ('OPERTYPE2', '3', '区县经办'),
('OPERTYPE2', '4', '经办机构管理员'), ('OPERTYPE2', '5', '经办机构经办'),
('OPERUNITTYPE', '1', '管理机构'), ('OPERUNITTYPE', '2', '经办机构'), ('OPERUNITTYPE', '3', '定点机构'),
('OPERUNITTYPE', '4', '合作机构'), ('OPERUNITTYPE', '5', '其他单位'),
('WORKITEMSTATE', '0', '待办'), ('WORKITEMSTATE', '1', '已签收'), ('WORKITEMSTATE', '2', '办理中'),
('WORKITEMSTATE', '3', '已回退'), ('WORKITEMSTATE', '4', '已终止'), ('WORKITEMSTATE', '5', '已办结'),
('WORKITEMSTATE', '6', '休眠'),
('RZLB', '1', '登录日志'), ('RZLB', '2', '操作员事件'), ('RZLB', '3', '授权事件');

-- 业务参数
INSERT IGNORE INTO AA01 (AAZ499, AAA001, AAA002, AAA005, AAE100) VALUES
('1', 'FW_LOGIN_SERVICE', '登录服务（bean 名）', 'securitySBService', '1'),
('2', 'DEFAULTPASSWORD', '新操作员的缺省密码', '123456', '1'),
('3', 'LOGIN_ENCRYPT', '登录密码加密传送（1 是）', '1', '1'),
('4', 'MAXLOGINFAIL', '最大连续登录失败次数（0 不限）', '5', '1'),
('5', 'MAXLOGINTIME', '登录失败锁定的小时数', '1', '1'),
('6', 'CHECKIMAGE_SB', '登录使用校验码（1 是）', '0', '1'),
('7', 'LOGINMORETIMES', '可覆盖在线用户登录（1 是）', '1', '1'),
('8', 'SCR_AJAX_MAX_REC', '防重复提交的记录数', '32', '1');

-- 业务系统密钥对（RSA，DER 的 Base64）
INSERT IGNORE INTO FW_SECRETKEY (KEYLSH, YWXTBH, PUBLICKEY, PRIVATEKEY, AAE100) VALUES
('1', 'SYSMNGR', 'MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6iFVxi9pXvrWKmc7yuuYcyfmc8TigrDQKFbE39dwLVCm/4BuoJiy7J3vVWNDRb2hqJnXtxNPNW+8ecZqvxu84wItTzdoAPTi5UFiwYPIzJkPPlDQQVPu3zxUnE6eoq58yuKP/jTZ7jAQvb41CtO/UMgP0IEl5gztqrVOMUTR3VQIDAQAB',
 'MIICeQIBADANBgkqhkiG9w0BAQEFAASCAmMwggJfAgEAAoGBALqIVXGL2le+tYqZzvK65hzJ+ZzxOKCsNAoVsTf13AtUKb/gG6gmLLsne9VY0NFvaGomde3E081b7x5xmq/G7zjAi1PN2gA9OLlQWLBg8jMmQ8+UNBBU+7fPFScTp6irnzK4o/+NNnuMBC9vjUK079QyA/QgSXmDO2qtU4xRNHdVAgMBAAECgYEAh9pReJAl5rAT4i0hRzGN9Lu5W29oEcU5ZXrlBl++8lVKzt825WFgRLJ+AyVbeJ2OS3lVfGVU6QUjA2Y0Bf96K/j9djmP4skvZe8dCPJ3ZGQZ5PjyxpJq+iMXP/aCcDDO21TUxyzS84E5WxlHKENuSyveYbgG1xnzZZGwX5DAnWUCQQDrxopf16tt0S6aiZ2NHTjOXk3U37oonNBY/3y7zqfSa6266t8Jp6Q5hMB07LsRlzcxPh7upAJciJLeSj+eQjdjAkEAyohz8UhpsIFGVb7PuTCuknPVsM6FyHmA6xGfAZjJ/ufXX9yksmEzxoOYAWvOB4gC/2xxgJ0phyax333UIRqf5wJBAOqe55P4Sd8+CeI+j0mdiqnRriHngJhpc+scUkORoe8CuB8JGmnBKOsT73BrIryefY3DA4T2MGNkhMIvoJ8bxYECQQCS1qmQ5tpRsPholGYQMz5uSfNFNAaE2arhQy5QPxE8caSSCOuTtKuQIrpjVWDTzwW1YE9OWyPPq/tMOPNCaQZDAkEAq91znLZRAcmrJtr658VYJbmSOa8dka2aVLH12XJJe8Uy1ZALU5Dpi7T0Nku1U/PTunHDJxEFyG5FPq0nqJ/eDA==', '1');
