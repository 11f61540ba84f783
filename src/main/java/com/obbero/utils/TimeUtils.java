/*
 * Formats millisecond timestamps as short Chinese display strings in the default time zone, and
 * converts between date strings, timestamps and durations. showTime is the main entry point. It
 * compares years, then uses newchajitian to count how many calendar days ago the time was and
 * picks a label from that count. newchajitian sets both dates to midnight and passes them to
 * getAbsDayDiff.
 */
package com.obbero.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 * @ClassName: TimeUtils 
 */
public class TimeUtils {
	public static final long DAY_MILLSECONDS = 86400000;// 一天的毫秒数
	/**
	 * 按距今天数显示时间
	 * 
	 * */
	public static String showTime(long startime) {
		String showtimeString = "";
		int current_year = Integer.parseInt(TimeUtils.getYear(System
				.currentTimeMillis()));// 本年

		int year = Integer.parseInt(TimeUtils.getYear(startime));

		if (current_year > year) {// 不是今年
			showtimeString = getDateEN(startime);
		} else {// 是今年
			// newchajitian gives today's date minus the start date in days, e.g. 0 for today and 1
			// for yesterday; a future date gives a negative count, matches no branch and leaves
			// the result empty.
			if (newchajitian(startime) == 0)// 今天

			{
				// Hours come from the 24-hour HH pattern, so 11:59 counts as morning and 12:00 as
				// afternoon.
				if (getShi(startime) < 12) {// 上午
					showtimeString = "上午" + getShiFen(startime);
				} else {
					showtimeString = "下午" + getShiFen(startime);// 下午
				}

			} else if (newchajitian(startime) == 1) {
				showtimeString = "昨天" + getShiFen(startime);
			} else if (newchajitian(startime) == 2) {
				showtimeString = "前天" + getShiFen(startime);
			} else if ((2 < newchajitian(startime) && newchajitian(startime) < 7)
					|| newchajitian(startime) == 7) {
				try {
					int ji = dayForWeek(getNianyueri(startime));

					showtimeString = "星期" + xingqiji(ji) + getShiFen(startime);
				} catch (Exception e) {
					// If the date string cannot be parsed, the stack trace is printed and the
					// result stays empty.
					e.printStackTrace();
				}

			} else if (newchajitian(startime) > 7) {

				// Older dates in the current year drop the year and show month, day and time.
				showtimeString = getDate(startime);
			}

		}

		return showtimeString;

	}

	public static int dayForWeek(String pTime) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(pTime));
		int dayForWeek = 0;
		// Calendar counts Sunday as 1 and Monday as 2, so Sunday maps to 7 and the other days
		// shift down by one: Monday 2 becomes 1 and Saturday 7 becomes 6.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}

	public static String getDate(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
		String date1 = format1.format(new Date(time));
		return date1;
	}

	public static String xingqiji(int ji) {
		// Values outside 1 to 7 fall back to 一.
		String strJiString = "一";
		switch (ji) {
		case 1:
			strJiString = "一";
			break;
		case 2:
			strJiString = "二";
			break;
		case 3:
			strJiString = "三";
			break;

		case 4:
			strJiString = "四";
			break;

		case 5:
			strJiString = "五";

			break;

		case 6:
			strJiString = "六";

			break;
		case 7:
			strJiString = "天";

			break;

		}

		return strJiString;

	}

	public static String getYear(Long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		String date = format.format(new Date(time));
		return date;
	}

	/*
	 * 日期转换 1970-01-01 08:31
	 */
	public static String getDateEN(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date1 = format1.format(new Date(time));
		return date1;
	}

	/*
	 * 提取月份
	 */
	public static int getyue(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("MM");
		String date1 = format1.format(new Date(time));
		return Integer.parseInt(date1);
	}

	public static int getAbsDayDiff(Calendar calStart, Calendar calEnd) {
		calStart = (Calendar) calStart.clone(); // 为避免修改参数中Calendar的值
		calEnd = (Calendar) calEnd.clone(); // 为避免修改参数中Calendar的值
		calStart.set(calStart.get(Calendar.YEAR),
				calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH),
				0, 0, 0);
		calStart.set(Calendar.MILLISECOND, 0);
		calEnd.set(calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH),
				calEnd.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calEnd.set(Calendar.MILLISECOND, 0);

		// Both times are at midnight here, so the result is end minus start in whole days and is
		// negative when end is earlier, e.g. start on the 3rd and end on the 5th give 2.
		return (int) ((calEnd.getTimeInMillis() - calStart.getTimeInMillis()) / DAY_MILLSECONDS);
	}

	public static int getShi(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("HH");
		String date1 = format1.format(new Date(time));
		return Integer.parseInt(date1);
	}

	public static String getNianyueri(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		String date1 = format1.format(new Date(time));
		return date1;

	}

	/**
	 * 自定义时间 格式
	 */
	public static String getNianyueri(long time, String format) {
		SimpleDateFormat format1 = new SimpleDateFormat(format);
		String date1 = format1.format(new Date(time));
		return date1;

	}

	public static long newchajitian(Long lstartTime) {
		Calendar c1 = Calendar.getInstance();
		int year = c1.get(Calendar.YEAR);
		int yue = c1.get(Calendar.MONTH);
		int ri = c1.get(Calendar.DAY_OF_MONTH);

		c1.set(year, yue, ri, 0, 0);

		Calendar c2 = Calendar.getInstance();
		int lyear = Integer.parseInt(getYear(lstartTime));
		int lyue = getyue(lstartTime);
		int lri = getDay(lstartTime);
		// getyue returns 1 to 12, so one is subtracted to match Calendar's zero-based month.
		c2.set(lyear, lyue - 1, lri, 0, 0);

		return getAbsDayDiff(c2, c1);

	}

	// 获取提取日
	public static int getDay(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("dd");
		String date1 = format1.format(new Date(time));
		return Integer.parseInt(date1);
	}

	/**
	 * @param time
	 * @return 13:35
	 */
	public static String getShiFen(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
		String date1 = format1.format(new Date(time));
		return date1;

	}

	/**
	 * 字符串时间转时间戳
	 */
	public static long getTimestamp(String time) throws ParseException {
		SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = dfm.parse(time);
		// The reference time is parsed in the default time zone, so the result is the absolute
		// distance in ms from 08:00 local time on 1970-01-01; in a UTC+8 zone that instant is 0,
		// which makes the result the plain epoch time.
		Date date2 = dfm.parse("1970-01-01 08:00");
		if (date.getTime() - date2.getTime() > 0) {
			return date.getTime() - date2.getTime();
		} else {
			return date2.getTime() - date.getTime();
		}
	}

	/**
	 * 规范时间
	 */
	public static String format(int x) {
		String s = "" + x;
		// Only a single-character string is padded, e.g. 5 becomes 05, while 12 or -5 stay
		// unchanged.
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * 方法描述：传进two时间戳 计算时间差
	 */
	public static String getTimeSpacing(String startTime, String endTime) {
		String s = "";
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			s = "0天0小时0分0秒";
		} else {
			// Both strings are parsed as millisecond longs, so non-numeric input throws
			// NumberFormatException; equal or reversed times give the zero text.
			if (Long.parseLong(endTime) - Long.parseLong(startTime) <= 0) {
				s = "0天0小时0分0秒";
			} else {
				long l = Long.parseLong(endTime) - Long.parseLong(startTime);
				// Each unit subtracts the larger units already counted, e.g. 90061000 ms gives
				// 1天1小时1分1秒.
				long day = l / (24 * 60 * 60 * 1000);
				long hour = (l / (60 * 60 * 1000) - day * 24);
				long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
				long s1 = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
				s = day + "天" + hour + "小时" + min + "分" + s1 + "秒";
			}
		}
		return s;
	}
}
