/*
 * Calls NativeConnectorHandler.processEOCN directly for each rule it applies when a call ends: the
 * time slot and per-type daily use, the contact already shown today, the minimum gap, and the
 * stored MSISDN, token and number. setUp gives a process in which every rule passes, and each test
 * changes one input at a time. A shown copy is seen as the app opening within five seconds. A
 * refusal is assumed once nothing has opened within 600 ms.
 */
package com.dordatix.autoprofile.calldetectionmodule;

import static com.dordatix.autoprofile.calldetectionmodule.CallDetectionEndOfCallTest.OWN;
import static com.dordatix.autoprofile.calldetectionmodule.CallDetectionEndOfCallTest.opened;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordatix.autoprofile.digitalstarrepository.DigitalStarCopyConstants;
import com.dordatix.autoprofile.digitalstarrepository.DigitalStarRepositoryModuleManager;
import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarCopyContactsDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarCopyDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.model.DigitalStarCopyContactDBDTO;
import com.dordatix.autoprofile.digitalstarrepository.utils.DateUtils;
import com.dordatix.autoprofile.preference.SharedPrefProvider;
import com.dordatix.autoprofile.utils.NativeConnectorHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The rules processEOCN applies at a call's end: slot, contact, gap, stored MSISDN and token. */
@RunWith(RobolectricTestRunner.class)
public class CallDetectionRulesTest {

    static final String OUT = DigitalStarCopyConstants.CALL_TYPE_OUTGOING;
    static final String IN = DigitalStarCopyConstants.CALL_TYPE_INCOMING;
    /**
     * Preference key holding the time of the last shown copy; the gap is measured from it.
     */
    static final String LAST = "last_digital_star_timestamp";

    Application app;
    SharedPrefProvider prefs;

    @Before
    public void setUp() {
        CallDetectionEndOfCallTest.newProcess();
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPrefProvider.getInstance(app);
        prefs.setMsisdn(OWN);
        prefs.setUserToken("tok");
        prefs.setDigitalStarMinimumGap(-1); // no gap unless a test sets one
        // A slot covering the whole day, so no test is refused on time unless it sets a narrower
        // slot.
        slot(0, 2359);
    }

    /**
     * Stores a single slot named "s", with times written as hours and minutes run together. 1400
     * is 14:00 and 2359 is 23:59.
     */
    void slot(int start, int end) {
        DigitalStarRepositoryModuleManager.updateDigitalStarDatabaseSlot(app,
                "{\"timeslots\":{\"s\":{\"starttime\":" + start + ",\"endtime\":" + end + "}}}");
    }

    boolean opens(String number, String type) throws InterruptedException {
        NativeConnectorHandler.processEOCN(app, number, type);
        return opened(app, 5000) != null;
    }

    /**
     * A show also records its contact, slot and time, so later calls in the same test must avoid
     * repeating its number or type where that would be refused.
     */
    boolean refused(String number, String type) throws InterruptedException {
        NativeConnectorHandler.processEOCN(app, number, type);
        // A refused call is decided at once; a shown one opens the app within milliseconds.
        return opened(app, 600) == null;
    }

    @Test
    public void slotMustCoverTheTimeAndBeUnusedTodayForTheCallType() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Picks the half of the day that excludes now. At 15:00 the slot is 0 to 959; at 09:00 it
        // is 1400 to 2359.
        slot(hour >= 12 ? 0 : 1400, hour >= 12 ? 959 : 2359);
        assertTrue(refused("9811122233", OUT));

        slot(0, 2359);
        // Marks today as the last call day and counts one outgoing call in the current slot, so
        // today's outgoing turn is used.
        prefs.writeSharedStringValue(DigitalStarCopyConstants.LAST_CALL_PREF_KEY, DateUtils.getDayFromDateObject(new Date()));
        new DigitalStarCopyDBUtils(app).updateCallCountForTimeSlot(Calendar.getInstance(), OUT);
        assertTrue(refused("9811122233", OUT));
        // Only the outgoing turn is used, so an incoming call in the same slot still shows. This
        // also records 9811122233, which is why the next call uses another number.
        assertTrue(opens("9811122233", IN));

        // On a new day the counters start again.
        prefs.writeSharedStringValue(DigitalStarCopyConstants.LAST_CALL_PREF_KEY, "2000-01-01");
        assertTrue(opens("9822233344", OUT));
    }

    @Test
    public void aContactShownTodayIsSkippedMatchingOnItsLastTenDigits() throws Exception {
        // The contact is stored with its +91 prefix.
        DigitalStarRepositoryModuleManager.updateDigitalStarDatabaseContact(app, "+919811122233");
        // Both the bare number and the prefixed one are refused, because matching uses the last
        // ten digits.
        assertTrue(refused("9811122233", OUT));
        assertTrue(refused("+919811122233", IN));
        assertTrue(opens("9822233344", OUT));

        // Shown, but on a past day, so the contact does not block a show today.
        new DigitalStarCopyContactsDBUtils(app).insertContact(
                new DigitalStarCopyContactDBDTO("9833344455", true, "2000-01-01 10:00:00"));
        assertTrue(opens("9833344455", IN));
    }

    @Test
    public void theGapCountsFromTheLastCopyButANewDayPasses() throws Exception {
        prefs.setDigitalStarMinimumGap(30);
        long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // 10 minutes ago is inside the 30-minute gap. If that moment falls before midnight,
        // midnight is used instead, so the last show stays on today; otherwise the new-day rule
        // would let it pass.
        prefs.writeSharedLongValue(LAST, Math.max(midnight.getTimeInMillis(), now - TimeUnit.MINUTES.toMillis(10)));
        assertTrue(refused("9811122233", OUT));

        // 31 minutes is one past the 30-minute gap.
        prefs.writeSharedLongValue(LAST, now - TimeUnit.MINUTES.toMillis(31));
        assertTrue(opens("9811122233", OUT));
        // The copy just shown starts a new gap.
        assertTrue(refused("9822233344", IN));

        // A gap of 100000 minutes cannot have passed, but the last show was yesterday, so the new
        // day lets it through.
        prefs.setDigitalStarMinimumGap(100000);
        prefs.writeSharedLongValue(LAST, now - TimeUnit.DAYS.toMillis(1));
        assertTrue(opens("9833344455", IN));
    }

    @Test
    public void withoutMsisdnOrTokenOrNumberNothingOpens() throws Exception {
        prefs.setMsisdn(null);
        assertTrue(refused("9811122233", OUT));
        prefs.setMsisdn(OWN);
        prefs.setUserToken(null);
        assertTrue(refused("9811122233", OUT));
        prefs.setUserToken("tok");
        // An empty number is refused just like a missing MSISDN or token.
        assertTrue(refused("", OUT));
        // With every input restored, the same call opens, so each refusal above came from the one
        // value that was missing.
        assertTrue(opens("9811122233", OUT));
    }
}
