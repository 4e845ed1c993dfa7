/*
 * Tracks, per number, whether digital star content was already served today, in
 * DIGITAL_STAR_COPY_CALL_CONTACTS. Writes go through insertContact, which inserts a new number
 * with _shown set to 1 or refreshes the time of an existing one. Reads go through
 * isContentToBeShownForContact, which combines an existence check with a check that the stored
 * time is today. Methods share the db field and the static dbManager, and each constructor call
 * replaces dbManager with the singleton for its context.
 */
package com.dordatix.autoprofile.digitalstarrepository.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.util.Log;

import com.dordatix.autoprofile.digitalstarrepository.model.DigitalStarCopyContactDBDTO;
import com.dordatix.autoprofile.digitalstarrepository.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DigitalStarCopyContactsDBUtils implements IDigitalStarCopyDBUtils.IDigitalStarToCopyContactsDBUtils {

  public SQLiteDatabase db;
  public Context mContext;

  /**
   * Static, so every instance uses the manager set by the latest constructor; close() closes it
   * for all of them.
   */
  public static DigitalStarDatabaseManager dbManager;
  public static final Logger sLogger = Logger.getLogger(DigitalStarCopyContactsDBUtils.class);
  public static final String TAG = "DigitalStarCopyContactsDBUtils";

  public DigitalStarCopyContactsDBUtils(Context ctx) {
    this.mContext = ctx;
    dbManager = DigitalStarDatabaseManager.getInstance(ctx);
  }

  public void close() {
    dbManager.close();
  }

  private ContentValues getContentValueFromDigitalStarCopyContact(DigitalStarCopyContactDBDTO
                                                                   digitalStarCopyContactDBDTO) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("contact_number",
        digitalStarCopyContactDBDTO.getContact_number());
    contentValues.put("time",
        digitalStarCopyContactDBDTO.getCurrentTime());
    // _shown is written as 1 only on insert; updateContact never changes it.
    contentValues.put("_shown", 1);

    return contentValues;
  }

  public SQLiteDatabase getReadableDatabase() throws SQLException {
    return dbManager.getReadableDatabase();
  }

  public SQLiteDatabase getWritableDatabase() throws SQLException {
    return dbManager.getWritableDatabase();
  }

  /**
   * Returns true only for a fresh insert. When the number already exists, its time is updated and
   * the result is false, because rowId stays 0.
   */
  @Override
  public boolean insertContact(DigitalStarCopyContactDBDTO digitalStarCopyContactDBDTO) {
      long rowId = 0;
      db = getWritableDatabase();

      // The existence check shortens the number, but updateContact matches it as given, so callers
      // pass an already shortened number.
      if(checkIfContactExists(digitalStarCopyContactDBDTO.getContact_number())) {
        updateContact(digitalStarCopyContactDBDTO);
      } else {
        rowId = db
            .insert("DIGITAL_STAR_COPY_CALL_CONTACTS",
                null,
                getContentValueFromDigitalStarCopyContact(digitalStarCopyContactDBDTO));
      }
    return rowId > 0;
  }

  /**
   * Closes only the handle stored by the most recent method call; a null or already closed handle
   * is skipped.
   */
  @Override
  public void closeDB() {
    if (db != null && db.isOpen()) {
      db.close();
    }
  }

  /**
   * Drops the whole contacts table rather than deleting its rows.
   */
  @Override
  public void deleteTable() {
    db = getWritableDatabase();
    db.execSQL("DROP TABLE IF EXISTS 'DIGITAL_STAR_COPY_CALL_CONTACTS'");
  }

  @Override
  public boolean isContentToBeShownForContact(String number) {
    Log.d("DigitalStarCopy","checkIfContactExists:"+checkIfContactExists(number)+
        "   checkDateForExistingContact:"+ checkDateForExistingContact(number));

    // Content is allowed when the number has no row, or when its stored time is not today with
    // _shown at 1. Example: a row stored yesterday fails isToday, so the date check is false and
    // this returns true.
    boolean shown = (!checkIfContactExists(number) || !checkDateForExistingContact(number));
    printValues(number);
    return shown;
  }

  /**
   * Only called for lengths over 10, so the substring start is never negative.
   */
  private String getLastDigits(String number) {
      return number.substring(number.length() - 10, number.length());
  }

  private boolean checkDateForExistingContact(String contactNumber) {

    Log.d("digitalstar","checkDate:number before trim:"+contactNumber);
    db = getReadableDatabase();
    if(contactNumber.length() > 10) {
      contactNumber = getLastDigits(contactNumber);
    }
    Log.d("digitalstar"," checkDate:number after trim:"+contactNumber);

    String[] contacts =  {contactNumber};
    String sqlGetContactQuery = "contact_number = ?";
    Cursor cursor = db.query("DIGITAL_STAR_COPY_CALL_CONTACTS", null, sqlGetContactQuery,
        contacts, null, null, null);

    String date = null;
    boolean isShowed = false;
    // If one number has several rows, the loop leaves date and isShowed from the last row read.
    if (cursor != null && cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        date = cursor.getString(cursor.getColumnIndex("time"));
        if(cursor.getInt(cursor.getColumnIndex("_shown")) == 1) {
          isShowed = true;
        } else {
          isShowed = false;
        }
        Log.d("digitalstar", "stored date:" + date + " _isShowed :" + isShowed);
      }
    }

    boolean isShow = false;
    try {
      if(date!= null && !date.trim().isEmpty()) {
        // A time that fails to parse becomes 0 ms, which is not today, so isShow stays false.
        isShow = DateUtils.isToday(getDateInMilliSeconds(date)) ? isShowed : false;
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    if (cursor != null) {
      cursor.close();
    }
    return isShow;
  }

  /**
   * True when at least one row matches the number after it is cut to its last 10 characters.
   */
  private boolean checkIfContactExists(String contactNumber) {

    Log.d("digitalstar"," checkContact:number before trim:"+contactNumber);
    db = getReadableDatabase();
    if(contactNumber.length() > 10) {
      contactNumber = getLastDigits(contactNumber);
    }
    Log.d("digitalstar"," checkContact:number after trim:"+contactNumber);

    String[] contacts =  {contactNumber};
    String sqlGetContactQuery = "contact_number = ?";
    Cursor cursor = db.query("DIGITAL_STAR_COPY_CALL_CONTACTS", null, sqlGetContactQuery,
        contacts, null, null, null);

    boolean isExists = false;
    if (cursor != null) {
      isExists =  cursor.moveToFirst();
      cursor.close();
    }
    return isExists;
  }

  @Override
  public boolean isTableExists() {
    db = getReadableDatabase();
    // sqlite_master lists every table in the database, so a non-empty result means the contacts
    // table exists.
    Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'DIGITAL_STAR_COPY_CALL_CONTACTS'", null);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        cursor.close();
        return true;
      }
      cursor.close();
    }
    return false;
  }

  @Override
  public boolean updateContact(DigitalStarCopyContactDBDTO digitalStarCopyContactDBDTO) {
    db = getWritableDatabase();
    String sqlUpdateContact = "contact_number = ?";

    ContentValues updateCounter = new ContentValues();
    updateCounter.put("time", digitalStarCopyContactDBDTO.getCurrentTime());

    long updatedRows = db.update(
        "DIGITAL_STAR_COPY_CALL_CONTACTS", updateCounter, sqlUpdateContact,
        new String[] { digitalStarCopyContactDBDTO.getContact_number() });

    return updatedRows > 0;
  }

  /**
   * Logs the columns of matching rows; unlike the checks above, it matches the number unshortened.
   */
  public void printValues(String contactNumber) {
    db = getReadableDatabase();
    String[] contacts =  {contactNumber};
    String sqlGetContactQuery = "contact_number = ?";
   Cursor cursor = db.query("DIGITAL_STAR_COPY_CALL_CONTACTS", null, sqlGetContactQuery,
        contacts, null, null, null);

    if(cursor != null) {
      while (cursor.moveToNext()) {
        sLogger.e("values db " + cursor.getString(cursor.getColumnIndex("contact_number")));
        sLogger.e("values db " + cursor.getString(cursor.getColumnIndex("_shown")));
        sLogger.e("values db " + cursor.getString(cursor.getColumnIndex("time")));

      }
      cursor.close();
    }
 }

  /**
   * Parses with the pattern yyyy-MM-dd HH:mm:ss in the default locale and time zone; a
   * ParseException leaves the result at 0.
   */
  public static long getDateInMilliSeconds(String givenDateString) {
    long timeInMilliseconds = 0;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    Date mDate = null;
    try {
      mDate = sdf.parse(givenDateString);
      timeInMilliseconds = mDate.getTime();
      System.out.println("Date in milli :: " + timeInMilliseconds);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return timeInMilliseconds;

  }

}
