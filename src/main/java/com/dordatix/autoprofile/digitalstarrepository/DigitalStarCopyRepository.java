/*
 * Decides at each call event whether digital star content may be requested. Before checking, it
 * clears the per-slot call counters if the day has changed. It then asks the time-slot table
 * whether a slot covering the event time still has its counter for this call type at zero. It also
 * asks the contacts table whether this number has not already been served today. Only when both
 * agree does it hand the ordered numbers to the manager; otherwise it reports noValidCallError.
 */
package com.dordatix.autoprofile.digitalstarrepository;

import android.content.Context;
import android.util.Log;

import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarCopyContactsDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarCopyDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.db.IDigitalStarCopyDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.managers.IDigitalStarManager;
import com.dordatix.autoprofile.preference.SharedPrefProvider;
import com.dordatix.autoprofile.digitalstarrepository.utils.DateUtils;
import com.dordatix.autoprofile.digitalstarrepository.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DigitalStarCopyRepository implements IDigitalStarCopyRepository {

  public IDigitalStarCopyDBUtils databaseUtils;
  public IDigitalStarCopyDBUtils.IDigitalStarToCopyContactsDBUtils databaseContactUtils;
  public IDigitalStarManager iDigitalStarManager;
  public Context context;

  public static final Logger sLogger = Logger.getLogger(DigitalStarCopyRepository.class);
  public static final String TAG = DigitalStarCopyRepository.class.getSimpleName();
  public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"
      , Locale.getDefault());

  public DigitalStarCopyRepository(Context context) {
    this.context = context;
    databaseUtils = new DigitalStarCopyDBUtils(context);
    databaseContactUtils = new DigitalStarCopyContactsDBUtils(context);
  }

  /**
   * Compares today's day string with the one stored under LAST_CALL_PREF_KEY. On a mismatch it
   * zeroes in_call_count and out_call_count in every slot, so each slot allows one request per
   * call type per day. It then stores today's day for the next call.
   */
  private void clearCallCounterIfCallFromDifferentDate() {
    String date = SharedPrefProvider.getInstance(context).
        getSharedString(DigitalStarCopyConstants.LAST_CALL_PREF_KEY, "");
    String todayDate = DateUtils.getDayFromDateObject(new Date());

    if(!todayDate.contentEquals(date)) {
      IDigitalStarCopyDBUtils digitalStarCopyDBUtils = new DigitalStarCopyDBUtils(context);
      digitalStarCopyDBUtils.resetAllCallCounterValue();
    }

    SharedPrefProvider.getInstance(context).
        writeSharedStringValue(DigitalStarCopyConstants.LAST_CALL_PREF_KEY, todayDate);

  }

  /**
   * Converts the nanoTime difference to milliseconds by integer division, so 2,700,000 ns logs as
   * 2.
   */
  private void endTimeLog(String log, long startTime) {
    long diff = (System.nanoTime() - startTime);
    long diffInMilis = diff/1000000;
    sLogger.e("Digital Star request "+diffInMilis);
  }

  @Override
  public boolean digitalStarCopyToBeShowForTheCall(String callType, String number, String msisdn,
                                                   Calendar timeAtEventPerformed,
                                                   final IDigitalStarManager iDigitalStarManager) {
    // Must run before the slot check below; otherwise counters set on a previous day would still
    // block today's calls.
    clearCallCounterIfCallFromDifferentDate();

    Log.e("outgoingend ", number+"msisdn: "+msisdn);


    String callScreenNumber = number;
    Log.d("DigitalStarCopy",databaseUtils.isContentToBeShownForCallType(timeAtEventPerformed
        , callType)+" "+databaseContactUtils.isContentToBeShownForContact(callScreenNumber));

    // Both lookups run again here after the debug log. The contact lookup cuts numbers longer than
    // 10 characters to their last 10 before matching.
    if (databaseUtils.isContentToBeShownForCallType(timeAtEventPerformed,
        callType)
        && databaseContactUtils.isContentToBeShownForContact(callScreenNumber)) {
      String callScreen = callScreenNumber;
      String destinationNumber = msisdn;
      // numbers are swapped for every call type other than incoming
      if (!callType.contentEquals(DigitalStarCopyConstants.CALL_TYPE_INCOMING)) {
        callScreen = msisdn;
        destinationNumber = callScreenNumber;
      }
      // With a null manager, the call does nothing beyond the daily counter reset.
      if(iDigitalStarManager != null) {
        iDigitalStarManager.digitalStarCopyRequestForTheCall(callType,callScreen,destinationNumber,
            Calendar.getInstance());
      }
    } else if (iDigitalStarManager != null) {
      iDigitalStarManager.noValidCallError();
    }

    // false is returned on every path; callers learn the outcome only through the manager
    // callbacks.
    return false;
  }

}
