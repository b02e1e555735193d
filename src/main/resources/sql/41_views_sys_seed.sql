-- 系统维护页面的列表定义（blankService.getTodoDatalist 的 gltId）（INSERT IGNORE，可重复执行）
INSERT IGNORE INTO FW_GLT (GLTID, GLTNAME, SQLTEXT, ORDERBY) VALUES
('FW_LOGIN_IMGS', '登录页图片', 'select ID, ZT, KSRQ, JSRQ, IMGNAME, CREATOR from FW_LOGIN_IMGS', 'ID + 0'),
('FW_LOGIN_OTHER_SYSTEM', '登录页其他系统', 'select ID, TITLE, URL, IMGNAME, CREATOR from FW_LOGIN_OTHER_SYSTEM', 'ID + 0'),
('FW_SECRETKEY', '业务系统密钥', 'select KEYLSH, YWXTBH from FW_SECRETKEY where AAE100 = ''1''', 'KEYLSH'),
('SYS_DICT', '数据字典', 'select AAA100, AAA102, AAA103, AAE100 from AA10', 'AAA100, AAA102'),
-- 业务参数的每次调整为一行，各有其生效日期
('SYS_PARAMS_HISTORY', '业务参数调整历史', 'select AAZ499, AAA001, AAA002, AAA005, AAE013, VALIDFROM, VALIDTO, AAE100 from AA01',
 'AAA001, VALIDFROM desc, AAZ499 desc');
