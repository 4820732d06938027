package belvenex.rocketdial.pro.rocketblocker.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import belvenex.rocketdial.pro.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One row of the rules table: a rule that blocks (action 1) or allows (action 2) calls and/or SMS
 * (mode bits 1 and 2) from one kind of caller (filterType) on some days of the week, between two
 * times given as minutes since midnight (an end before the start runs past midnight).
 */
public class FilterRule {
	/**
	 * Any action value other than ACTION_ALLOW is never counted as allowing by isAllowDomiant.
	 */
	public static final int ACTION_INTERCEPT = 1;
	public static final int ACTION_ALLOW = 2;

	// filterType: 1 = group, 2 = number, 3 = blacklist, 4 = whitelist, 5 = known contacts,
	// 6 = unknown contacts
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_BLACKLIST = 3;

	public int id;
	public boolean isEnable;
	public int action;
	public int filterType;
	public DaysOfWeek daysOfWeek;
	public int startTime;
	public int endTime;
	public String name;
	public FilterObject filterObject;
	public int mode;

	/**
	 * A new rule, not stored yet: enabled, blocking calls and SMS from the black list all day,
	 * every day.
	 */
	public FilterRule() {
		// An id of -1 marks a rule that has not been stored yet.
		id = -1;
		isEnable = true;
		action = ACTION_INTERCEPT;
		filterType = TYPE_BLACKLIST;
		// All seven day bits set, Monday to Sunday.
		daysOfWeek = new DaysOfWeek(0x7f);
		startTime = 0;
		// 1439 is 23:59, the last minute of the day, so 0..1439 covers the whole day.
		endTime = 1439;
		name = "";
		filterObject = new FilterObject("");
		// Both mode bits set, so the rule covers calls and SMS.
		mode = 3;
	}

	/**
	 * The cursor must hold the columns of RULE_QUERY_COLUMNS in that order, which is also the
	 * order of the table, so a query with a null projection works too.
	 */
	public FilterRule(Cursor c) {
		id = c.getInt(Columns.ID_INDEX);
		// Only a stored 1 reads as enabled; any other value reads as disabled.
		isEnable = c.getInt(Columns.ENABLED_INDEX) == 1;
		action = c.getInt(Columns.ACTION_INDEX);
		filterType = c.getInt(Columns.TYPE_INDEX);
		daysOfWeek = new DaysOfWeek(c.getInt(Columns.DAYSOFWEEK_INDEX));
		startTime = c.getInt(Columns.STARTTIME_INDEX);
		endTime = c.getInt(Columns.ENDTIME_INDEX);
		name = c.getString(Columns.NAME_INDEX);
		if (name == null) {
			name = "";
		}
		// Read after filterType, because how the object string is parsed depends on the type.
		filterObject = FilterObject.fromDBString(c.getString(Columns.OBJECT_INDEX), filterType);
		mode = c.getInt(Columns.MODE_INDEX);
	}

	public static class Columns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + BlockerProvider.AUTHORITY + "/rule");

		public static final String ENABLED = "enabled";
		public static final String ACTION = "action";
		public static final String TYPE = "type";
		public static final String DAYSOFWEEK = "daysofweek";
		public static final String STARTTIME = "starttime";
		public static final String ENDTIME = "endtime";
		public static final String NAME = "name";
		public static final String OBJECT = "object";
		public static final String MODE = "mode";

		public static final String[] RULE_QUERY_COLUMNS = new String[] {
				_ID, ENABLED, ACTION, TYPE, DAYSOFWEEK, STARTTIME, ENDTIME, NAME, OBJECT, MODE,
		};

		/**
		 * These indexes must stay in step with the order of RULE_QUERY_COLUMNS above.
		 */
		public static final int ID_INDEX = 0;
		public static final int ENABLED_INDEX = 1;
		public static final int ACTION_INDEX = 2;
		public static final int TYPE_INDEX = 3;
		public static final int DAYSOFWEEK_INDEX = 4;
		public static final int STARTTIME_INDEX = 5;
		public static final int ENDTIME_INDEX = 6;
		public static final int NAME_INDEX = 7;
		public static final int OBJECT_INDEX = 8;
		public static final int MODE_INDEX = 9;
	}

	/**
	 * What a rule filters on: the selected contact group ids for a group rule, or the number for a
	 * number rule. Other rule types need no object.
	 */
	public static class FilterObject {
		public Long[] groupIds;
		public String number;

		public FilterObject(Long[] ids) {
			groupIds = ids;
		}

		public FilterObject(String number) {
			this.number = number;
		}

		/**
		 * Never null: an object with no groups gives an empty array.
		 */
		public Long[] getGroupIds() {
			// A number rule leaves groupIds null, so callers can loop over the result without a
			// null check.
			return (groupIds == null) ? new Long[0] : groupIds;
		}

		/**
		 * Group ids are stored as a comma separated list, a number as itself.
		 */
		public String toDBString() {
			if (groupIds != null) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < groupIds.length; i++) {
					if (i != 0) {
						sb.append(",");
					}
					sb.append(groupIds[i]);
				}
				return sb.toString();
			}
			// A FilterObject built with a null number is stored as an empty string, never as NULL.
			return (number == null) ? "" : number;
		}

		static FilterObject fromDBString(String str, int filterType) {
			if (str == null) {
				str = "";
			}
			if (filterType != TYPE_GROUP) {
				return new FilterObject(str);
			}
			ArrayList<Long> ids = new ArrayList<Long>();
			// An empty string gives one empty part, which is skipped. "3, x,5" gives [3, 5]: the
			// blanks are trimmed and the bad part is dropped.
			for (String part : str.split(",")) {
				part = part.trim();
				if (part.length() == 0) {
					continue;
				}
				try {
					ids.add(Long.valueOf(part));
				} catch (NumberFormatException e) {
					// skip a part that is not an id
				}
			}
			return new FilterObject(ids.toArray(new Long[0]));
		}
	}

	/**
	 * The days of the week a rule applies on, coded in one int: bit 0 is Monday, ..., bit 6 is
	 * Sunday, so 0x7f means every day.
	 */
	public static final class DaysOfWeek {
		// Calendar day of week for each bit
		private static final int[] DAY_MAP = new int[] {
				Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
				Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY,
		};

		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public String toString(Context context, boolean showNever) {
			if (mDays == 0) {
				return showNever ? context.getString(R.string.rb_days_never) : "";
			}
			// 0x7f is checked before counting, so a rule set to every day never lists all seven
			// names.
			if (mDays == 0x7f) {
				return context.getString(R.string.rb_days_every_day);
			}
			int dayCount = 0;
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					dayCount++;
				}
			}
			DateFormatSymbols dfs = new DateFormatSymbols();
			// A single day is shown by its full name and several days by short names.
			String[] dayList = (dayCount > 1) ? dfs.getShortWeekdays() : dfs.getWeekdays();
			StringBuilder ret = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					if (ret.length() > 0) {
						ret.append(", ");
					}
					// The DateFormatSymbols arrays are indexed by the Calendar day constants, so
					// each bit is mapped through DAY_MAP first.
					ret.append(dayList[DAY_MAP[i]]);
				}
			}
			return ret.toString();
		}

		/**
		 * @param day 0 for Monday ... 6 for Sunday
		 */
		public boolean isSet(int day) {
			return ((mDays & (1 << day)) != 0);
		}

		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public void set(DaysOfWeek dow) {
			mDays = dow.mDays;
		}

		public int getCoded() {
			return mDays;
		}

		/**
		 * Monday first, as the week dialog lists the days.
		 */
		public boolean[] getBooleanArray() {
			boolean[] ret = new boolean[7];
			for (int i = 0; i < 7; i++) {
				ret[i] = isSet(i);
			}
			return ret;
		}

		/**
		 * @param calendarDay a Calendar.DAY_OF_WEEK value
		 */
		public boolean isSetOnCalendarDay(int calendarDay) {
			for (int i = 0; i < 7; i++) {
				if (DAY_MAP[i] == calendarDay) {
					return isSet(i);
				}
			}
			// A value that is not a Calendar day matches no bit.
			return false;
		}
	}

	/**
	 * The enabled rules of the list that apply to mode (MODE_PHONE or MODE_SMS) right now.
	 */
	public static ArrayList<FilterRule> getCurrentActiveValidRule(Context context,
			ArrayList<FilterRule> rules, int mode) {
		ArrayList<FilterRule> ret = new ArrayList<FilterRule>();
		if (rules == null) {
			return ret;
		}
		for (FilterRule rule : rules) {
			// The rule's mode bits must share at least one bit with the asked mode.
			if (rule.isEnable && (rule.mode & mode) != 0 && isNowInRuleDefinedTime(rule)) {
				ret.add(rule);
			}
		}
		return ret;
	}

	/**
	 * True when one of the rules allows: then only callers that an allowing rule matches get
	 * through.
	 */
	public static boolean isAllowDomiant(ArrayList<FilterRule> rules) {
		if (rules == null) {
			return false;
		}
		for (FilterRule rule : rules) {
			if (rule.action == ACTION_ALLOW) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNowInRuleDefinedTime(FilterRule rule) {
		return isInRuleDefinedTime(rule, Calendar.getInstance());
	}

	/**
	 * Whether the time falls on one of the rule's days inside its window, ends included. A window
	 * that runs past midnight belongs to the day it starts on.
	 */
	public static boolean isInRuleDefinedTime(FilterRule rule, Calendar time) {
		// Minutes since midnight: 13:45 gives 825, which is on the same scale as startTime and
		// endTime.
		int minutes = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
		int today = time.get(Calendar.DAY_OF_WEEK);
		if (rule.startTime <= rule.endTime) {
			return rule.daysOfWeek.isSetOnCalendarDay(today)
					&& minutes >= rule.startTime && minutes <= rule.endTime;
		}
		// Calendar numbers Sunday 1 to Saturday 7, so the day before Sunday wraps to Saturday.
		int yesterday = (today == Calendar.SUNDAY) ? Calendar.SATURDAY : today - 1;
		// After midnight, the tail of a window counts only if the window started on a rule day,
		// yesterday.
		return (rule.daysOfWeek.isSetOnCalendarDay(today) && minutes >= rule.startTime)
				|| (rule.daysOfWeek.isSetOnCalendarDay(yesterday) && minutes <= rule.endTime);
	}

	/**
	 * True when an enabled rule of the list, other than the given one, takes the other action on
	 * the same kind of message at an overlapping time on a shared day (the part of a window past
	 * midnight falls on the next day).
	 */
	public static boolean foundConflictRule(ArrayList<FilterRule> rules, FilterRule rule) {
		if (rules == null || rule == null || !rule.isEnable) {
			return false;
		}
		for (FilterRule other : rules) {
			// Rules are told apart only by id. Every unstored rule has id -1, so two of them never
			// conflict with each other.
			if (other.id == rule.id || !other.isEnable || other.action == rule.action) {
				continue;
			}
			if ((other.mode & rule.mode) == 0) {
				continue;
			}
			if (timesOverlap(other, rule)) {
				return true;
			}
		}
		return false;
	}

	private static boolean timesOverlap(FilterRule a, FilterRule b) {
		int[][] ra = windows(a);
		int[][] rb = windows(b);
		for (int[] x : ra) {
			for (int[] y : rb) {
				// A conflict needs a shared day bit and two closed minute ranges that touch or
				// overlap.
				if ((x[2] & y[2]) != 0 && x[0] <= y[1] && y[0] <= x[1]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The rule's time as { start, end, days } pieces within single days; a window past midnight
	 * goes on to the next days (Sunday's to Monday).
	 */
	private static int[][] windows(FilterRule r) {
		int days = r.daysOfWeek.getCoded();
		if (r.startTime <= r.endTime) {
			return new int[][] { { r.startTime, r.endTime, days } };
		}
		// Rotates the day bits up by one so that each day moves to the next. Sunday (bit 6) wraps
		// to Monday (bit 0). Example: 0x41 (Mon, Sun) gives 0x03 (Tue, Mon).
		int next = ((days << 1) | (days >> 6)) & 0x7f;
		// The part after midnight starts at minute 0 and falls on the following days.
		return new int[][] { { r.startTime, 1439, days }, { 0, r.endTime, next } };
	}
}
