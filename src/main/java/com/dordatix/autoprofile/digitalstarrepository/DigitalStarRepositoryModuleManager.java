/*
 * Static entry points that feed the digital star tables and preferences. A JSON config string is
 * parsed with Gson and its time slots replace the stored ones. A called number is shortened and
 * recorded as served today. The auth token is read from and written to shared preferences.
 */
package com.dordatix.autoprofile.digitalstarrepository;

import android.content.Context;

import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarCopyContactsDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarCopyDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.dto.DigitalStarCopyConfigDTO;
import com.dordatix.autoprofile.digitalstarrepository.model.DigitalStarCopyContactDBDTO;
import com.dordatix.autoprofile.preference.SharedPrefProvider;
import com.dordatix.autoprofile.digitalstarrepository.utils.DateUtils;

import com.google.gson.Gson;

public class DigitalStarRepositoryModuleManager {

  /**
   * Gson yields null for a null or empty string, and insertUpdateTimeSlot then leaves the slot
   * table untouched.
   */
  public static void updateDigitalStarDatabaseSlot(Context context, String jsonSlotString) {
    DigitalStarCopyDBUtils digitalStarCopyDBUtils = new DigitalStarCopyDBUtils(context);
    DigitalStarCopyConfigDTO digitalStarCopyConfigDTO =
        parseDigitalStarConfig(jsonSlotString);
    digitalStarCopyDBUtils.insertUpdateTimeSlot(digitalStarCopyConfigDTO);
  }

  public static DigitalStarCopyConfigDTO parseDigitalStarConfig(String jsonSlotString) {
    DigitalStarCopyConfigDTO digitalStarCopyConfigDTO;
    Gson gson = new Gson();
    digitalStarCopyConfigDTO = gson.fromJson(jsonSlotString, DigitalStarCopyConfigDTO.class);
    return digitalStarCopyConfigDTO;
  }

  /**
   * Keeps the last 10 characters of a longer string, so a 13-character number drops its first 3;
   * shorter numbers pass unchanged, and the argument must not be null.
   */
  public static String getLastDigits(String number) {
    if (number.length() > 10) {
      return number.substring(number.length() - 10, number.length());
    }
    return number;
  }

  /**
   * Trims and shortens the number so it matches the form the contacts table looks up. It then
   * upserts the number with the current time; an existing row only gets its time refreshed.
   */
  public static void updateDigitalStarDatabaseContact(Context context, String number) {
    if (number != null) {
      number = getLastDigits(number.trim());
      DigitalStarCopyContactDBDTO digitalStarCopyContactDBDTO =
          new DigitalStarCopyContactDBDTO(number, true, DateUtils.getDateTime());
      DigitalStarCopyContactsDBUtils digitalStarCopyContactsDBUtils =
          new DigitalStarCopyContactsDBUtils(context);
      digitalStarCopyContactsDBUtils.insertContact(digitalStarCopyContactDBDTO);
    }
  }

  /**
   * Reads the token stored by updateDigitalStarUserAuthToken from shared preferences.
   */
  public static String digitalStarUserAuthToken(Context context) {
    return SharedPrefProvider.getInstance(context).
        getSharedString(DigitalStarCopyConstants.AUTH_TOKEN, "");
  }

  public static void updateDigitalStarUserAuthToken(Context context, String token) {
    SharedPrefProvider.getInstance(context).
        writeSharedStringValue(DigitalStarCopyConstants.AUTH_TOKEN, token);
  }
}
