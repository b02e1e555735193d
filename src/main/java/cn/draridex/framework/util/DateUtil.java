/*
 * Formats and parses dates by pattern and offers helpers for compact date strings.
 */
package cn.draridex.framework.util;

import cn.draridex.framework.comm.exception.AppException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

	private DateUtil() {
	}

	/** 常用格式，getDate 为当前时间按该格式的串 */
	public enum CurDate {
		YYYYMMDD("yyyyMMdd"),
		YYYYMMDD_LINE("yyyy-MM-dd"),
		YYYYMMDDHHmmss("yyyyMMddHHmmss"),
		YYYYMMDDHHmmss_LINE("yyyy-MM-dd HH:mm:ss");

		private final String pattern;

		CurDate(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}

		public String getDate() {
			// A new SimpleDateFormat is created on each call, since its instances are not
			// thread-safe.
			return date2Str(new Date(), pattern);
		}
	}

	public static Date str2Date(String value, String pattern) {
		try {
			// Parsing is lenient by default, so an out-of-range value such as 20241332 with
			// yyyyMMdd rolls over instead of failing.
			return new SimpleDateFormat(pattern).parse(value);
		} catch (ParseException e) {
			throw new AppException("日期格式不正确:" + value, e);
		}
	}

	public static String date2Str(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 同格式的两个日期串，前者不早于后者 */
	public static boolean yearMonthGreatEq(String date1, String date2) {
		// A string comparison, which orders dates correctly only for equal-width formats. For
		// example, "202405" against "202312" gives true.
		return date1.compareTo(date2) >= 0;
	}

	/** 紧凑的日期串加上分隔符：20240102 为 2024-01-02，20240102030405 为 2024-01-02 03:04:05 */
	public static String getStrHaveAcross(String date) {
		// The value needs at least six characters. "202401" gives "2024-01", and lengths from 8 to
		// 13 stop after the day.
		StringBuilder sb = new StringBuilder(date.substring(0, 4)).append('-').append(date.substring(4, 6));
		if (date.length() >= 8) {
			sb.append('-').append(date.substring(6, 8));
		}
		if (date.length() >= 14) {
			sb.append(' ').append(date.substring(8, 10)).append(':').append(date.substring(10, 12)).append(':')
					.append(date.substring(12, 14));
		}
		return sb.toString();
	}

	/** 两日期相隔的天数（后者减前者） */
	public static int daysBetweenDates(Date start, Date end) {
		// Rounding absorbs 23- or 25-hour days around daylight saving changes. For example, 23
		// hours gives 1 day.
		return (int) Math.round((end.getTime() - start.getTime()) / 86400000d);
	}
}
