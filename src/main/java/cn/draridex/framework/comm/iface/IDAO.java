/*
 * Data access by mapped statement ID and parameter object; ConfUtil, the caches and the services
 * here run their queries through it.
 */
package cn.draridex.framework.comm.iface;

import java.util.List;

/**
 * 映射语句的数据访问
 */
public interface IDAO {

	/**
	 * Returns a raw List. In CommDAO, a Page under customPage in a Map parameter limits the result
	 * to one page.
	 */
	List select(String statement, Object parameter);

	Object selectOne(String statement, Object parameter);

	int insert(String statement, Object parameter);

	int update(String statement, Object parameter);

	int delete(String statement, Object parameter);

	/** 语句返回一个数，如 select count(1) ... */
	long count(String statement, Object parameter);

	/** 语句返回序列的下一个值 */
	String sequence(String statement);

	/** 逐项执行同一条语句（插入或更新），返回影响的行数 */
	int batchInsert(String statement, List<?> parameters);
}
