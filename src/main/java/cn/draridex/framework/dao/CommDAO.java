/*
 * Implements IDAO on a mybatis-spring SqlSessionTemplate and uses the DataSource for plain SQL and
 * row counts. select adds paging when a Map parameter carries a Page under customPage. It can
 * first count the statement's rows by wrapping its SQL, then fetch one page. Both properties must
 * be set before use.
 */
package cn.draridex.framework.dao;

import cn.draridex.framework.comm.iface.IDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.RowBounds;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * 通过 mybatis-spring 执行映射语句（命名空间.语句ID）
 */
public class CommDAO implements IDAO {

	public static final String CUSTOM_PAGE = "customPage";

	private SqlSessionTemplate sqlSessionTemplate;
	private DataSource dataSource;

	public void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		this.sqlSessionTemplate = sqlSessionTemplate;
	}

	public SqlSessionTemplate getSqlSessionTemplate() {
		return sqlSessionTemplate;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * 参数中含 customPage 时只返回该页的行，并按需统计总行数
	 */
	public List select(String statement, Object parameter) {
		// Only a Map parameter is inspected. Any other parameter type, or a customPage value that
		// is not a Page, gives a plain full query.
		Object page = parameter instanceof Map ? ((Map<?, ?>) parameter).get(CUSTOM_PAGE) : null;
		if (!(page instanceof Page)) {
			return sqlSessionTemplate.selectList(statement, parameter);
		}
		Page customPage = (Page) page;
		if (customPage.isAutoCount()) {
			// The count runs first, so totalCount is set before the page rows are returned. The
			// caller's Page object is changed in place.
			customPage.setTotalCount(countRows(statement, parameter));
		}
		// RowBounds skips getFirst() rows and returns at most pageSize rows. For example, page 3
		// with size 20 starts at row 40.
		return sqlSessionTemplate.selectList(statement, parameter,
				new RowBounds(customPage.getFirst(), customPage.getPageSize()));
	}

	public Object selectOne(String statement, Object parameter) {
		return sqlSessionTemplate.selectOne(statement, parameter);
	}

	public int insert(String statement, Object parameter) {
		return sqlSessionTemplate.insert(statement, parameter);
	}

	public int update(String statement, Object parameter) {
		return sqlSessionTemplate.update(statement, parameter);
	}

	public int delete(String statement, Object parameter) {
		return sqlSessionTemplate.delete(statement, parameter);
	}

	public long count(String statement, Object parameter) {
		Number n = (Number) sqlSessionTemplate.selectOne(statement, parameter);
		// A statement that returns no row counts as 0. A non-numeric result fails the cast.
		return n == null ? 0 : n.longValue();
	}

	public String sequence(String statement) {
		// The cast to Object makes the generic result use String.valueOf(Object). A null result
		// becomes the text "null".
		return String.valueOf((Object) sqlSessionTemplate.selectOne(statement));
	}

	public int batchInsert(String statement, List<?> parameters) {
		int n = 0;
		// Makes one insert call per element, not a JDBC batch. An empty list returns 0.
		for (Object parameter : parameters) {
			n += sqlSessionTemplate.insert(statement, parameter);
		}
		return n;
	}

	/** 执行一条现成的查询语句 */
	public List<Map<String, Object>> querySQL(String sql) {
		return new JdbcTemplate(dataSource).queryForList(sql);
	}

	/** 以语句的 SQL 为子查询统计行数，参数与原语句相同 */
	private long countRows(String statement, Object parameter) {
		MappedStatement ms = sqlSessionTemplate.getConfiguration().getMappedStatement(statement);
		BoundSql boundSql = ms.getBoundSql(parameter);
		// DataSourceUtils reuses the connection of an active Spring-managed transaction if there
		// is one. releaseConnection leaves that connection open; otherwise it closes the
		// connection.
		Connection conn = DataSourceUtils.getConnection(dataSource);
		// The bound SQL keeps its ? placeholders. DefaultParameterHandler then fills them exactly
		// as MyBatis does for the original statement.
		try (PreparedStatement ps = conn.prepareStatement("select count(1) from (" + boundSql.getSql() + ") t")) {
			new DefaultParameterHandler(ms, parameter, boundSql).setParameters(ps);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			// Adds the statement ID to the message, so a failing count can be traced to its
			// statement.
			throw new IllegalStateException(statement + ": " + e.getMessage(), e);
		} finally {
			DataSourceUtils.releaseConnection(conn, dataSource);
		}
	}
}
