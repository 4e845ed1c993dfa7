/*
 * Stores the daily time slots in which digital star content may be requested, plus per-slot flags
 * that limit this to one incoming and one outgoing request. A parsed config becomes a list of
 * validated slots. The list is synced into DIGITAL_STAR_COPY_TIME_SLOT by marking every row stale,
 * refreshing or inserting each listed slot, then deleting rows still stale. Times are hhmm
 * integers; slot_upper_time holds the JSON starttime and slot_lower_time the endtime, so a slot
 * covers upper <= t <= lower. Lookups and counter updates match the call time against that range.
 */
package com.dordatix.autoprofile.digitalstarrepository.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dordatix.autoprofile.digitalstarrepository.DigitalStarCopyConstants;
import com.dordatix.autoprofile.digitalstarrepository.dto.DigitalStarCopyConfigDTO;
import com.dordatix.autoprofile.digitalstarrepository.model.DigitalStarCopyTimeSlot;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Database Utils for getting digital star.
 */
public class DigitalStarCopyDBUtils implements IDigitalStarCopyDBUtils {

  public Context context;
  public static final String TAG = "DigitalStarCopyDBUtils";

  public DigitalStarCopyDBUtils(Context context) {
    this.context = context;
  }

  /**
   * To insert the new time slot in database.
   */
  private boolean insertTimeSlot(DigitalStarCopyTimeSlot digitalStarCopyTimeSlot) {
    boolean isInsert;

    DigitalStarDatabaseManager dbManager = DigitalStarDatabaseManager.getInstance(context);
    SQLiteDatabase sqLiteDatabase = dbManager.getWritableDatabase();

    isInsert =  sqLiteDatabase
    .insert("DIGITAL_STAR_COPY_TIME_SLOT", null,
              getContentValueFromDigitalStarCopySlot(digitalStarCopyTimeSlot)) > 0;


    return  isInsert;
  }

  /**
   * when inserting slot from the json insert updated value as 1 means valid slots.
   */
  private ContentValues getContentValueFromDigitalStarCopySlot(DigitalStarCopyTimeSlot
                                                                   digitalStarCopyTimeSlot) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("slot_upper_time",
            digitalStarCopyTimeSlot.getUpperSlot());
    contentValues.put("slot_lower_time",
            digitalStarCopyTimeSlot.getLowerSlot());
    // New slots start with both counters at 0, so they allow one request of each type straight
    // away.
    contentValues.put("in_call_count", 0);
    contentValues.put("out_call_count", 0);
    contentValues.put("updated", 1);

    return contentValues;
  }

  /**
   * This method is used to check if time slot already present.
   */
  private boolean checkIfTimeSlotExists(DigitalStarCopyTimeSlot digitalStarCopyTimeSlot) {

    // Matches the exact start and end pair; a slot with the same start but a different end counts
    // as new.
    DigitalStarDatabaseManager dbManager = DigitalStarDatabaseManager.getInstance(context);
    SQLiteDatabase sqLiteDatabase = dbManager.getReadableDatabase();

    String sqlGetTimeSlotAlreadyPresent = "slot_upper_time = ? AND slot_lower_time = ?";

    Cursor cursor = sqLiteDatabase.query("DIGITAL_STAR_COPY_TIME_SLOT",
            null, sqlGetTimeSlotAlreadyPresent,
            new String[]{digitalStarCopyTimeSlot.getUpperSlot() + "",
                    digitalStarCopyTimeSlot.getLowerSlot() + ""}, null, null, null);

    boolean isExists = false;
    if (cursor != null) {
      isExists = cursor.moveToFirst();
      cursor.close();
    }

    return isExists;
  }

  /**
   * reset all the updated field to 0.
   */
  private boolean resetAllTimeSlotUpdateValue() {
    // First step of the sync in insertUpdateTimeSlot(List): every row is marked stale until the
    // list marks it again.
    DigitalStarDatabaseManager dbManager = DigitalStarDatabaseManager.getInstance(context);
    SQLiteDatabase sqLiteDatabase = dbManager.getWritableDatabase();

    ContentValues updateCounter = new ContentValues();
    updateCounter.put("updated", 0);

    long updatedRows = sqLiteDatabase.update(
            "DIGITAL_STAR_COPY_TIME_SLOT", updateCounter, null, null);

    return updatedRows > 0;
  }

  /**
   * set updated field value to 1.
   */
  private boolean setTimeSlotUpdated(DigitalStarCopyTimeSlot digitalStarCopyTimeSlot) {
    // Keeps an existing slot, with its current counters, through the stale sweep.
    DigitalStarDatabaseManager dbManager = DigitalStarDatabaseManager.getInstance(context);
    SQLiteDatabase sqLiteDatabase = dbManager.getWritableDatabase();
    String sqlUpdateTimeSlot = "slot_upper_time = ? AND slot_lower_time = ?";

    ContentValues updateCounter = new ContentValues();
    updateCounter.put("updated", 1);

    long updatedRows = sqLiteDatabase.update(
            "DIGITAL_STAR_COPY_TIME_SLOT", updateCounter, sqlUpdateTimeSlot,
            new String[] { digitalStarCopyTimeSlot.getUpperSlot() + "",
                    digitalStarCopyTimeSlot.getLowerSlot() + "" });

    return updatedRows > 0;
  }

  /**
   * to delete all the unwanted slots having updated field as 0.
   */
  @Override
  public boolean deleteAllExpiredTimeSlots() {
    // Returns true whether or not any rows were deleted.
    DigitalStarDatabaseManager dbManager = DigitalStarDatabaseManager.getInstance(context);
    SQLiteDatabase sqLiteDatabase = dbManager.getWritableDatabase();

    sqLiteDatabase.delete("DIGITAL_STAR_COPY_TIME_SLOT",
              "updated = ?", new String[]{"0"});

    return true;
  }

  /**
   * insert or update whole list in the database.
   */
  @Override
  public void insertUpdateTimeSlot(List<DigitalStarCopyTimeSlot> digitalStarCopyTimeSlotList) {

    // Order matters: resetting first and deleting last removes any slot absent from the list, and
    // an empty list empties the table.
    resetAllTimeSlotUpdateValue();

    for (DigitalStarCopyTimeSlot digitalStarCopyTimeSlot : digitalStarCopyTimeSlotList) {
      if (checkIfTimeSlotExists(digitalStarCopyTimeSlot)) {
        setTimeSlotUpdated(digitalStarCopyTimeSlot);
      } else {
        insertTimeSlot(digitalStarCopyTimeSlot);
      }
    }
    deleteAllExpiredTimeSlots();
  }

  /**
   * check if content is to be shown for call type.
   * @param timeAtEvent time of the call event.
   * @param callType type of the call.
   */
  @Override
  public boolean isContentToBeShownForCallType(Calendar timeAtEvent,
                                               String callType) {
    DigitalStarDatabaseManager dbManager = DigitalStarDatabaseManager.getInstance(context);
    SQLiteDatabase sqLiteDatabase = dbManager.getWritableDatabase();

    // Converts the event time to hhmm, e.g. 14:05 becomes 1405, matching the stored slot format.
    long eventTime = (timeAtEvent.get(Calendar.HOUR_OF_DAY) * 100) +
             timeAtEvent.get(Calendar.MINUTE);

    // Both bounds are inclusive. For a slot stored with upper 900 and lower 1730, a call at 17:30
    // (1730) matches and one at 17:31 does not.
    String sqlGetTimeSlotAlreadyPresent =
            new StringBuilder("slot_lower_time").append(" >= ")
                    .append(eventTime).append(" AND ")
                    .append("slot_upper_time").append(" <= ").append(eventTime)
                    .append(" AND ").toString();

    // Only the incoming value selects in_call_count; any other call type checks out_call_count.
    if (callType.contentEquals(DigitalStarCopyConstants.CALL_TYPE_INCOMING)) {
      sqlGetTimeSlotAlreadyPresent = sqlGetTimeSlotAlreadyPresent + " in_call_count = 0";
    } else {
      sqlGetTimeSlotAlreadyPresent = sqlGetTimeSlotAlreadyPresent + " out_call_count = 0";
    }

    Cursor cursor = sqLiteDatabase.query("DIGITAL_STAR_COPY_TIME_SLOT",
            null, sqlGetTimeSlotAlreadyPresent,
            null , null, null, null);

    // True if at least one covering slot still has a zero counter for this call type.
    boolean isExists = cursor.moveToFirst();
    cursor.close();

    return isExists;
  }

  /**
   * check for valid time for slot.
   * @param upperTime time of the upper slot.
   * @param lowerTime time of the lower slot.
   * @return boolean value.
   */
  private boolean isValidTimeSlot(long upperTime, long lowerTime) {
    boolean isValid;

    isValid = isValidTime(upperTime) && isValidTime(lowerTime);

    // Start must be no later than end, so a slot crossing midnight, such as 2200 to 200, is
    // rejected.
    isValid = isValid && upperTime <= lowerTime;

    return isValid;

  }

  /**
   * check for valid time for slot.
   * @param time time in hhmm format.
   * @return boolean value.
   */
  public boolean isValidTime(long time) {
    // Accepts 0 to 2359 with a minute part of at most 59. 1259 passes and 1260 fails.
    boolean isValid = true;
    if (time < 0 || time > 2359) {
      isValid = false;
    } else {
      long minutes = time % 100;
      long hours = time / 100;
      if (minutes > 59 || hours > 23) {
        isValid = false;
      }
    }
    return isValid;
  }

  /**
   * reset all the call counters.
   */
  @Override
  public boolean resetAllCallCounterValue() {
    // Called by the repository on the first call check of a new day; clears both flags in every
    // slot.
    DigitalStarDatabaseManager dbManager = DigitalStarDatabaseManager.getInstance(context);
    SQLiteDatabase sqLiteDatabase = dbManager.getWritableDatabase();

    ContentValues updateCounter = new ContentValues();
    updateCounter.put("in_call_count", 0);
    updateCounter.put("out_call_count", 0);

    long updatedRows = sqLiteDatabase.update(
            "DIGITAL_STAR_COPY_TIME_SLOT", updateCounter, null, null);

    return updatedRows > 0;
  }

  /**
   * This method is used to set the call counter for the matching time slot.
   * @param timeAtEvent time of the call event.
   * @param callType type of the call.
   */
  @Override
  public boolean updateCallCountForTimeSlot(Calendar timeAtEvent, String callType) {
    // Sets the counter to 1 rather than incrementing it, in every slot covering the event time, so
    // one call uses up all overlapping slots. It returns true regardless of how many rows changed.
    DigitalStarDatabaseManager dbManager = DigitalStarDatabaseManager.getInstance(context);
    SQLiteDatabase sqLiteDatabase = dbManager.getWritableDatabase();

    long eventTime = (timeAtEvent.get(Calendar.HOUR_OF_DAY) * 100) +
              timeAtEvent.get(Calendar.MINUTE);

    String sqlUpdateTimeSlot = "slot_lower_time >= ? AND slot_upper_time <= ?";

    ContentValues updateCounter = new ContentValues();
    if (callType.contentEquals(DigitalStarCopyConstants.CALL_TYPE_INCOMING)) {
      updateCounter.put("in_call_count", 1);
    } else {
      updateCounter.put("out_call_count", 1);
    }

    sqLiteDatabase.update(
            "DIGITAL_STAR_COPY_TIME_SLOT", updateCounter, sqlUpdateTimeSlot,
            new String[] { eventTime + "", eventTime + "" });

    return true;
  }

  @Override
  public void insertUpdateTimeSlot(DigitalStarCopyConfigDTO digitalStarCopyUserConfigDTO) {
    List<DigitalStarCopyTimeSlot> digitalStarCopyTimeSlotList = new ArrayList<>();
    // A null config leaves the table unchanged.
    if (digitalStarCopyUserConfigDTO != null) {
      // Gson parses untyped JSON objects into LinkedTreeMap and numbers into Double, hence the
      // casts; each timeSlots entry is read as an object with starttime and endtime.
      LinkedTreeMap timeSlotsHash = (LinkedTreeMap) digitalStarCopyUserConfigDTO.getTimeSlots();
      for (String key : (Set<String>) timeSlotsHash.keySet()) {
        LinkedTreeMap valueHash = (LinkedTreeMap) timeSlotsHash.get(key);
        // 99999 acts as a sentinel. If either value is missing, is not a number, or is 99999 or
        // more, both stay 99999, which fails isValidTime and drops the slot.
        long upperSlot = 99999;
        long lowerSlot = 99999;
        try {
          double endTime = (Double) valueHash.get("endtime");
          double startTime = (Double) valueHash.get("starttime");

          if (endTime < 99999 && startTime < 99999) {
            // Example: starttime 900.0 and endtime 1730.0 give upper 900 and lower 1730, a valid
            // slot covering 09:00 to 17:30.
            upperSlot = (long) startTime;
            lowerSlot = (long) endTime;
          }
        } catch (Exception e) {
          Log.e(TAG, "insertUpdateTimeSlot: number formate exception or value not present");
        }
        if (isValidTimeSlot(upperSlot, lowerSlot)) {
          DigitalStarCopyTimeSlot timeSlot = new DigitalStarCopyTimeSlot(upperSlot, lowerSlot);
          digitalStarCopyTimeSlotList.add(timeSlot);
        }
      }
      // Runs even when no slot passes validation, in which case the sync deletes every stored
      // slot.
      insertUpdateTimeSlot(digitalStarCopyTimeSlotList);
    }

  }
}
