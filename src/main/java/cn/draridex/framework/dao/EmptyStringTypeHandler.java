/*
 * A String type handler that binds an empty string as SQL NULL.
 */
package cn.draridex.framework.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.StringTypeHandler;

/**
 * 语句参数中的空串按 NULL 写入：业务代码以 "" 表示“无值”（如 VALIDTO、OPERUNITID）
 */
public class EmptyStringTypeHandler extends StringTypeHandler {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, String parameter, JdbcType jdbcType)
			throws SQLException {
		// MyBatis calls this method only for non-null values. "" becomes setNull with VARCHAR,
		// while " " is bound unchanged.
		if (parameter.isEmpty()) {
			ps.setNull(i, Types.VARCHAR);
		} else {
			ps.setString(i, parameter);
		}
	}
}
