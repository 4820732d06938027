/*
 * Checks FilterRule's time-window and day logic, and BlockerService's verdicts, under Robolectric.
 * Windows are checked by building a Calendar for each "Day H:MM" label and asking
 * isInRuleDefinedTime. Conflicts are checked by pairing one saved allow rule with intercepting
 * candidates. The decision test stores rules through DatabaseManager and reads isBlocked for each
 * number and mode. AsyncTask work is held in a paused executor, so each change is followed by
 * settle before the service is asked again.
 */
package belvenex.rocketdial.pro.rocketblocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.FilterRule;
import belvenex.rocketdial.pro.rocketblocker.database.FilterRule.DaysOfWeek;
import belvenex.rocketdial.pro.rocketblocker.database.FilterRule.FilterObject;
import belvenex.rocketdial.pro.rocketblocker.service.BlockerService;
import belvenex.rocketdial.pro.testsupport.PhoneData;

/** The rules the blocker's decisions rest on: rule types, time windows and days. */
@RunWith(RobolectricTestRunner.class)
public class BlockerRulesTest {
	/**
	 * Day masks put Sunday at bit 64, so 0x7f ticks all seven days; CALL and SMS are the service's
	 * own mode values.
	 */
	static final int MON = 1, TUE = 2, SAT = 32, SUN = 64, CALL = BlockerService.MODE_PHONE, SMS = BlockerService.MODE_SMS;
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void windowsBelongToTheirDaysAndRunPastMidnight() {
		// An end below the start runs past midnight: Mon 23:00 to 1:00 holds Tue 0:30 and Tue 1:00
		// (the end is inclusive) but not Tue 1:01, and Monday's own early hours (Mon 0:30) are
		// outside it.
		FilterRule night = rule(FilterRule.ACTION_INTERCEPT, 23 * 60, 60, MON);
		assertEquals("Mon 23:30 Tue 0:30 Tue 1:00 ", in(night, "Mon 23:30", "Tue 0:30", "Tue 1:00", "Tue 1:01", "Mon 0:30", "Sun 23:30"));
		// Sunday's 22:00 to 2:00 reaches Mon 1:00, while Sun 1:00, before Sunday's start, stays
		// out.
		FilterRule sunday = rule(FilterRule.ACTION_INTERCEPT, 22 * 60, 120, SUN);
		assertEquals("Mon 1:00 ", in(sunday, "Mon 1:00", "Sun 1:00", "Sat 23:00"));
		// Both ends are held on each ticked day; a minute outside either end is not.
		FilterRule weekend = rule(FilterRule.ACTION_INTERCEPT, 9 * 60, 17 * 60, SAT | SUN);
		assertEquals("Sat 9:00 Sun 17:00 ", in(weekend, "Sat 9:00", "Sun 17:00", "Sat 8:59", "Sun 17:01", "Mon 12:00", "Sun 0:30"));

		// a rule allowing at night clashes with one blocking where their hours meet on a day
		ArrayList<FilterRule> saved = new ArrayList<FilterRule>();
		saved.add(rule(FilterRule.ACTION_ALLOW, 23 * 60, 60, MON)); // Mon 23:00 to Tue 1:00
		saved.get(0).id = 7;
		String clash = "";
		// Against the saved Mon 23:00 to Tue 1:00, tue-early meets its spill into Tuesday and
		// mon-late meets its Monday part. mon-early and tue-late miss it, and sun-night spills
		// only to Mon 0:30, where the saved rule does not reach.
		Object[][] cases = { { "tue-early", 30, 90, TUE }, { "mon-early", 30, 90, MON }, { "mon-late", 23 * 60 + 30, 23 * 60 + 40, MON },
				{ "tue-late", 23 * 60 + 30, 23 * 60 + 40, TUE }, { "sun-night", 22 * 60, 30, SUN } };
		for (Object[] c : cases) {
			if (FilterRule.foundConflictRule(saved, rule(FilterRule.ACTION_INTERCEPT, (Integer) c[1], (Integer) c[2], (Integer) c[3]))) {
				clash += c[0] + " ";
			}
		}
		assertEquals("tue-early mon-late ", clash);
		FilterRule sameAction = rule(FilterRule.ACTION_ALLOW, 23 * 60 + 30, 23 * 60 + 40, MON), smsOnly = rule(FilterRule.ACTION_INTERCEPT, 23 * 60 + 30, 23 * 60 + 40, MON);
		// Set after the loop, so the clashes above were found with the rules' modes as the
		// constructor left them.
		saved.get(0).mode = CALL;
		smsOnly.mode = SMS;
		// Neither a second allow rule nor an SMS-only intercept clashes with the call-only allow,
		// though the hours are the same.
		assertEquals(false, FilterRule.foundConflictRule(saved, sameAction) || FilterRule.foundConflictRule(saved, smsOnly));
	}

	@Test
	public void rulesDecideWhatIsBlocked() {
		PhoneData phone = PhoneData.install();
		long ann = phone.addContact("Ann Lee", "5550101");
		phone.addToGroup(ann, phone.addGroup("Family"));
		phone.addContact("Bob Ray", "5550111");
		// settle then lets the service's start-up background work finish.
		BlockerService service = new BlockerService(app, null);
		settle();
		String[] numbers = { "5550101", "5550111", "5550003" };
		// one rule blocking the Family group's calls all day, every day
		FilterRule family = rule(FilterRule.ACTION_INTERCEPT, 0, 1439, 0x7f);
		family.filterType = FilterRule.TYPE_GROUP;
		family.filterObject = new FilterObject(new Long[] { groupOf(phone, ann) });
		family.mode = CALL;
		DatabaseManager.addFilterRule(app, family);
		settle();
		// Only Ann, who is in Family, is blocked, and only for calls, since the rule's mode is
		// CALL.
		assertEquals("calls: 5550101 | sms:", decide(service, 3, numbers));
		// a rule allowing known contacts rules alone: every other caller is blocked
		FilterRule known = rule(FilterRule.ACTION_ALLOW, 0, 1439, 0x7f);
		known.filterType = 5;
		DatabaseManager.addFilterRule(app, known);
		settle();
		// With the allow rule added, the stranger is the only number blocked, for both calls and
		// SMS, and Ann's calls now pass.
		assertEquals("calls: 5550003 | sms: 5550003", decide(service, 3, numbers));
		service.destroy();
	}

	static FilterRule rule(int action, int start, int end, int days) {
		FilterRule r = new FilterRule();
		r.action = action;
		r.startTime = start;
		r.endTime = end;
		r.daysOfWeek = new DaysOfWeek(days);
		return r;
	}

	/** The times ("Mon 23:30") the rule's window holds. */
	static String in(FilterRule rule, String... times) {
		String days = "SunMonTueWedThuFriSat", held = "";
		for (String t : times) {
			// Starts from now, so only the day, hour and minute are set.
			Calendar c = Calendar.getInstance();
			// The offset of the three-letter day, divided by 3 and plus 1, gives Calendar's day:
			// "Tue" at 3 gives 2, TUESDAY.
			c.set(Calendar.DAY_OF_WEEK, days.indexOf(t.substring(0, 3)) / 3 + 1);
			String[] hm = t.substring(4).split(":");
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
			if (FilterRule.isInRuleDefinedTime(rule, c)) {
				held += t + " ";
			}
		}
		return held;
	}

	String decide(BlockerService service, int mode, String... numbers) {
		// The mode is written to blocker_type, and updateCurrentMode is called before any number
		// is checked.
		app.getSharedPreferences("blocker_share_pre", Context.MODE_PRIVATE).edit().putInt("blocker_type", mode).commit();
		service.updateCurrentMode();
		String calls = "calls:", sms = " | sms:";
		for (String n : numbers) {
			calls += service.isBlocked(app, n, CALL) ? " " + n : "";
			sms += service.isBlocked(app, n, SMS) ? " " + n : "";
		}
		return calls + sms;
	}

	long groupOf(PhoneData phone, long contact) {
		// Reads the single _id of the group titled Family.
		return phone.db.compileStatement("SELECT _id FROM groups WHERE title = 'Family'").simpleQueryForLong();
	}

	final PausedExecutorService background = new PausedExecutorService();
	{
		// This instance initializer runs for each test after background is built, so AsyncTask
		// work waits until settle runs it.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	void settle() {
		// Idling the main looper can queue background tasks, and those tasks can post back, so the
		// two alternate until a pass runs no task.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}
}
