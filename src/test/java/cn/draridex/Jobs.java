/*
 * Test helpers. refused runs a job and expects a specific AppException message. lastChange reads
 * the old>new pair recorded for a field in the newest operator event of a type.
 */
package cn.draridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.draridex.framework.comm.exception.AppException;

import org.springframework.jdbc.core.JdbcTemplate;

/** 测试用：期望被拒绝的调用；最近一次操作员事件中某字段的变更 */
public final class Jobs {

	public interface Job {
		void run() throws Exception;
	}

	private Jobs() {
	}

	/** job 须以 AppException 拒绝，消息为 code（消息代码或文字）的消息 */
	public static void refused(String code, Job job) throws Exception {
		try {
			job.run();
		} catch (AppException e) {
			// The expected text comes from building an AppException from code, so a message code
			// is turned into its text before comparing.
			assertEquals(new AppException(code).getMessage(), e.getMessage());
			return;
		}
		// Reached only when job returns normally; other exceptions pass straight through.
		fail("not refused: " + code);
	}

	/** 该类型最近一次操作员事件中 field 的 "原值>新值" */
	public static String lastChange(JdbcTemplate jdbc, String eventType, String field) {
		// Nulls show as empty, so a field changed from null to 3 reads ">3". The newest event is
		// the one with the largest BAE007.
		return jdbc.queryForObject("select concat(ifnull(AAE123, ''), '>', ifnull(AAE124, '')) from FW_EVENT4OPER_DETAIL where AAE122 = ? and BAE007 ="
				+ " (select max(BAE007) from FW_EVENT4OPER where EVENTTYPE = ?)", String.class, field, eventType);
	}
}
