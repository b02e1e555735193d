/*
 * Lists the system caches, each with a name that serves as its string form and a description.
 */
package cn.draridex.framework.comm.cache;

/**
 * 系统缓存，name 为缓存名
 */
public enum Cache {
	CACHE_PARAM("ParamCache", "业务参数"),
	CACHE_DICT("DictCache", "数据字典"),
	CACHE_RIGHT("RightCache", "权限菜单"),
	CACHE_WFCONF("WfConfCache", "流程环节定义"),
	CACHE_LOGIN_PICTURE("LoginPictureCache", "登录页图片"),
	CACHE_LOGIN_OTHERSYS("LoginOtherSysCache", "登录页其他系统");

	public final String name;
	public final String desc;

	Cache(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	@Override
	public String toString() {
		// String concatenation and logging therefore show the name field, such as "ParamCache",
		// rather than the constant CACHE_PARAM.
		return name;
	}
}
