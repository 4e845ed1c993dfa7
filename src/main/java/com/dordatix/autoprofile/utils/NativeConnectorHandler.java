package com.dordatix.autoprofile.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dordatix.autoprofile.PluginUtils;
import com.dordatix.autoprofile.autodetectprofilerepository.AutoDetectRepositoryModuleManager;
import com.dordatix.autoprofile.autodetectprofilerepository.managers.AutoProfileTuneRepository;
import com.dordatix.autoprofile.autoprofiledetection.AutoDetectConstants;
import com.dordatix.autoprofile.calldetectionmodule.EncoderHelper;
import com.dordatix.autoprofile.calldetectionmodule.utils.ContactDetailProvider;
import com.dordatix.autoprofile.calldetectionmodule.utils.ContactModelDTO;
import com.dordatix.autoprofile.digitalstarrepository.DigitalStarCopyRepository;
import com.dordatix.autoprofile.digitalstarrepository.DigitalStarRepositoryModuleManager;
import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarCopyDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.managers.IDigitalStarManager;
import com.dordatix.autoprofile.digitalstarrepository.utils.DateUtils;
import com.dordatix.autoprofile.preference.SharedPrefProvider;

import app.encoding.table.CodeTableEncoder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NativeConnectorHandler {


    /**
     * check given tune list is initialized to true.
     *
     * @param tuneName in which tune name is access.
     * @return return tune enables or not.
     */
    public static boolean isAutoProfileEnabled(Context context, String tuneName) {
        // A null name returns false without building a repository.
        if (tuneName == null) {
            return false;
        }
        return new AutoProfileTuneRepository(context).getAutoTuneIsEnabled(tuneName);
    }


    /**
     * Initialisation of repository listing.
     *
     * @return return initialization flag return true for first time initialization, from second time it return false.
     */
    public static boolean isInitFirstTime() {
        return AutoDetectRepositoryModuleManager.isInitFirstTime();
    }

    /**
     * Checks whether a detection response is allowed for the given profile.
     *
     * @param context           app context
     * @param autoProfileState  profile type
     * @param autoProfileStatus  profile status
     * @return true if the profile tune is enabled and, for ON events, its time interval check passes.
     */
    public static boolean isResponseAllowed(Context context, AppConstants.AutoProfileState autoProfileState, AppConstants.AutoProfileStatus autoProfileStatus) {
        // autoProfileState must be non-null, because name() is called on it.
        String profileTune = null;
        switch (autoProfileState.name().toUpperCase()) {
            case "SILENT":
                profileTune = AutoDetectConstants.PROFILE_TUNES.SILENT.value();
                break;
            case "LOW_BATTERY":
                profileTune = AutoDetectConstants.PROFILE_TUNES.LOWBATTERY.value();
                break;
            case "MEETING":
                profileTune = AutoDetectConstants.PROFILE_TUNES.MEETING.value();
                break;
            case "ROAMING":
                profileTune = AutoDetectConstants.PROFILE_TUNES.ROAMING.value();
                break;
            default:
                break;
        }
        // UNKNOWN leaves profileTune null, so the answer is false.
        if (profileTune != null) {
            AutoProfileTuneRepository autoProfileTuneRepository = new AutoProfileTuneRepository(context);
            if (autoProfileTuneRepository.getAutoTuneIsEnabled(profileTune)){
                // Only ON events are throttled by the interval. An OFF event passes whenever the
                // tune is enabled, so a profile can always be switched off.
                if(autoProfileStatus == AppConstants.AutoProfileStatus.ON){
                    return autoProfileTuneRepository.doCheckTimeInterval(profileTune);
                }
                return true;
            }
            return false;
        }
        return false;
    }


    /**
     * updating SDK App Config update for interval.
     *
     * @param tuneDataObjectsHashMap setters and getters for app config.
     * @return true, or on first initialization the result of enabling all statuses.
     */
    public static boolean updateAppConfigProfileListIdsWithMap(Context context, Map<String, Object> tuneDataObjectsHashMap) {
        // The list is stored first. On the first initialisation every tune is then enabled, and
        // that result is returned instead of true.
        AutoDetectRepositoryModuleManager.updateAppConfigDetailProfileList(tuneDataObjectsHashMap);
        if (isInitFirstTime()) {
            return updateAllStatusEnabled(context, true);
        }
        return true;

    }

    /**
     * Update the set status of a profile tune.
     *
     * @param profileData map holding the "tag" and "status" values
     * @return return true if tag and status were present and the status was updated.
     */
    public static boolean updateAutoProfileTuneSetStatus(Context context, Map<String, Object> profileData) {
        Object tag = profileData.get("tag");
        Object status = profileData.get("status");

        if (tag != null && status != null) {
            AutoProfileTuneRepository autoProfileTuneRepository = new AutoProfileTuneRepository(context);
            // tag must be a String and status a Boolean. Other types throw ClassCastException.
            autoProfileTuneRepository.updateSetStatus((String) tag, (Boolean) status);
            return true;
        }
        return false;

    }

    /**
     * Update the profile data local with incoming profile data.
     *
     * @param profileData profileData in which setters and getters are updated.
     * @return return sends true if profile data updated.
     */
    public static boolean updateAutoProfileTuneEnableStatus(Context context, Map<String, Object> profileData) {
        Object tag = profileData.get("tag");
        Object status = profileData.get("status");

        if (tag != null && status != null) {
            AutoProfileTuneRepository autoProfileTuneRepository = new AutoProfileTuneRepository(context);
            // Same type rule as above: a String tag and a Boolean status, or ClassCastException.
            autoProfileTuneRepository.updateProfileTuneEnabled((String) tag, (Boolean) status);
            return true;
        }
        return false;

    }

    /**
     * Always returns true, whatever the repository does with the dictionary.
     */
    public static boolean updateAppConfigProfileListIds(Context context, Object profileTuneDictionary) {
        AutoDetectRepositoryModuleManager.updateAppConfigProfileListIds(context, profileTuneDictionary);
        return true;
    }

    /**
     * Update all profile list status to the setters and getter tune methods
     *
     * @param status update with status values
     * @return return data of profile enable status.
     */
    public static boolean updateAllStatusEnabled(Context context, boolean status) {
        return new AutoProfileTuneRepository(context).updateAllStatusEnabled(status);
    }


    /**
     * update the slot data to the setters and getters method.
     *
     * @param digitalStarSlot slot values
     * @return return data of digital slot update.
     */
    public static boolean updateAppConfigCallDigitalStarCopy(Context context, Object digitalStarSlot) {
        // A null slot is skipped but still reports true. A non-String slot throws
        // ClassCastException.
        if (digitalStarSlot != null) {
            DigitalStarRepositoryModuleManager.updateDigitalStarDatabaseSlot(context, (String) digitalStarSlot);
        }
        return true;
    }

    /**
     * update the call detection data to the setters and getters method.
     *
     * @param context plugin context
     * @param number  mobile number call detection
     * @param type    call detection copy type
     */
    public static void processEOCN(Context context, String number, String type) {
        // MSISDN, token, gap and the last-shown timestamp below all come from the one
        // SharedPrefProvider.
        SharedPrefProvider prefProvider = SharedPrefProvider.getInstance(context);
        String callerMsisdn = prefProvider.getMsisdn();
        String userToken = prefProvider.getUserToken();
        int minGap = prefProvider.getDigitalStarMinimumGap();

        // Nothing happens without a stored MSISDN, a user token and a non-empty number.
        if (TextUtils.isEmpty(callerMsisdn) || TextUtils.isEmpty(userToken) || TextUtils.isEmpty(number)) {
            return;
        }
        DigitalStarCopyRepository repository = new DigitalStarCopyRepository(context);
        // The repository picks the callback. noValidCallError only logs, so such calls launch
        // nothing.
        repository.digitalStarCopyToBeShowForTheCall(type, number, callerMsisdn, Calendar.getInstance(), new IDigitalStarManager() {
            @Override
            public void digitalStarCopyRequestForTheCall(String callType, String callerNumber, String calledNumber, Calendar calendar) {
                // The default of 0 falls on a day in 1970, so the first call ever counts as a new
                // day and passes.
                long lastCopyAccess = SharedPrefProvider.getInstance(context).getSharedLong("last_digital_star_timestamp", 0);
                String todaysDate = DateUtils.getDayFromDateObject(new Date());
                String lastCopyAccessedDate = DateUtils.getDayFromDateObject(new Date(lastCopyAccess));
                boolean isUnLockCall = !todaysDate.equals(lastCopyAccessedDate);
               long timeDiffFromLastAccessed = System.currentTimeMillis() - lastCopyAccess;
                long minuteDiff = TimeUnit.MILLISECONDS.toMinutes(timeDiffFromLastAccessed);
                // Shown at most once per minGap minutes, except that the first call on a new day
                // always passes. Example: minGap 30 and the last copy shown at 10:00 the same day.
                // A call ending at 10:20 gives 20 and is skipped. At 10:30:59 toMinutes truncates
                // to 30, which is not greater than 30, so it is skipped. At 10:31 it gives 31 and
                // is shown.
                if ( minuteDiff > minGap || isUnLockCall) {
                    // The timestamp is written before the contact lookup and launch. A later call
                    // within the gap is throttled even if this lookup never calls back.
                    SharedPrefProvider.getInstance(context).writeSharedLongValue("last_digital_star_timestamp", System.currentTimeMillis());
                    // Marks the slot used for this call type and the contact shown today.
                    new DigitalStarCopyDBUtils(context).updateCallCountForTimeSlot(calendar, callType);
                    DigitalStarRepositoryModuleManager.updateDigitalStarDatabaseContact(context, number);
                    ContactModelDTO contactModelDTO = new ContactModelDTO();
                    contactModelDTO.setMobileNumber(number);
                    ContactDetailProvider contactDetailProvider = new ContactDetailProvider(context, number, foundContact -> {
                        contactModelDTO.setName(foundContact.getName());
                        // userToken feeds both parameter lists. The caller and called numbers come
                        // from the repository callback, while the contact lookup uses number.
                        List<String> callerDigits = EncoderHelper.getEncoderParameter(context, callerNumber, userToken);
                        List<String> calledDigits = EncoderHelper.getEncoderParameter(context, calledNumber, userToken);
                        String providedKey = CodeTableEncoder.encode(EncoderHelper.getInputStream(context), callerDigits);
                        String indexKey = CodeTableEncoder.encode(EncoderHelper.getInputStream(context), calledDigits);
                        // new Handler() binds to the Looper of the thread running this callback,
                        // so that thread must have one.
                        new Handler().postDelayed(() -> {
                            Intent intent = new Intent(context, PluginUtils.Companion.getMainActivityClass(context));
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.EXTRA_EOCN_CALLER_MSISDN, callerNumber);
                            bundle.putString(AppConstants.EXTRA_EOCN_CALLED_MSISDN, calledNumber);
                            bundle.putString(AppConstants.EXTRA_EOCN_CALLER_MSISDN_KEY, providedKey);
                            bundle.putString(AppConstants.EXTRA_EOCN_CALLED_MSISDN_KEY, indexKey);
                            bundle.putString(AppConstants.EXTRA_EOCN_CALL_TYPE, callType);
                            bundle.putString(AppConstants.EXTRA_EOCN_CONTACT_NAME, contactModelDTO.getName());
                            intent.putExtras(bundle);
                            intent.setAction(AppConstants.ACTION_EOCN_DETECTED);
                            // A non-Activity context, such as a receiver's, can only start an
                            // activity with FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }, 100);
                    });
                    contactDetailProvider.execute();
                }
            }

            @Override
            public void noValidCallError() {
                System.out.print("noValidCallError");
            }
        });

    }

    /**
     * Reset the tune database and the repository state.
     *
     * @param context app context in which profile status updated
     * @return always true.
     */
    public static boolean resetAllData(Context context) {
        // Always returns true, whatever the reset does.
        new AutoProfileTuneRepository(context).resetDataBase();
        AutoDetectRepositoryModuleManager.reset();
        return true;
    }
}
