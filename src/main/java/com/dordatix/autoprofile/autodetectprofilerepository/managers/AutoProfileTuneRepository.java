/*
 * Answers questions about auto-profile tunes by combining two stores: a database helper that keeps
 * per-tune state, and a preferences object holding an AutoProfileTuneList. The per-tune state
 * covers set, enabled, notification flag and time, song and reference ids, and configured
 * interval. Most methods pass straight through to IAutoProfileTuneDBUtils. getRBTObject,
 * getTunesIfSet and getTunesNotificationRcv instead call getSharedObjectValue on every call and
 * look names up in the list's map, so the database decides which names qualify and the map
 * supplies the objects returned. doCheckTimeInterval both tests and advances a per-module
 * notification timestamp.
 */
package com.dordatix.autoprofile.autodetectprofilerepository.managers;

import android.content.Context;

import com.dordatix.autoprofile.autodetectprofilerepository.AutoProfileSharedPrefProvider;
import com.dordatix.autoprofile.autodetectprofilerepository.ProfileTuneSharedPrefConstants;
import com.dordatix.autoprofile.autodetectprofilerepository.db.AutoProfileTuneDBUtils;
import com.dordatix.autoprofile.autodetectprofilerepository.db.IAutoProfileTuneDBUtils;
import com.dordatix.autoprofile.autodetectprofilerepository.dto.AutoProfileTuneList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AutoProfileTuneRepository implements IAutoProfileTunesManager {
    public Context context;
    public IAutoProfileTuneDBUtils databaseUtils;
    public AutoProfileSharedPrefProvider autoPrefs;


    /**
     * Builds its own database helper from the given context and takes the preferences provider
     * singleton, so both stores are ready once the constructor returns.
     */
    public AutoProfileTuneRepository(Context mcontext) {
        context = mcontext;
        databaseUtils = new AutoProfileTuneDBUtils(context);
        autoPrefs = AutoProfileSharedPrefProvider.getInstance(context);
    }

    @Override
    public boolean doCheckTimeInterval(String moduleTag) {
        long previousTime = databaseUtils.getNotificationTime(moduleTag);
        long currTime = System.currentTimeMillis();
        if (previousTime != -1) {
            if (currTime <= previousTime) {
                updateNotificationTime(currTime, moduleTag, true);
                return true;
            }

            long intervalTime = databaseUtils.getConfigInterval(moduleTag);
            if (TimeUnit.MINUTES.toMillis(intervalTime) < currTime - previousTime) {
                updateNotificationTime(currTime, moduleTag, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean doesSongExist(String songId) {
        return databaseUtils.isSongId(songId);
    }

    @Override
    public String getAtoProfileSongId(String tuneName) {
        return databaseUtils.getSongId(tuneName);
    }

    @Override
    public String getAutoProfileTuneReferenceId(String tuneName) {
        return databaseUtils.getAutoProfileTuneReferenceId(tuneName);
    }

    @Override
    public boolean getAutoTuneIsEnabled(String tuneName) {
        return databaseUtils.getAutoTuneIsEnabled(tuneName);
    }

    @Override
    public Object getRBTObject(String subsId) {
        // Returns null when no list has been stored, and the map's get gives null for an id it
        // lacks.
        AutoProfileTuneList autoProfileTuneList = autoPrefs.getSharedObjectValue(ProfileTuneSharedPrefConstants.AUTO_PROFILE_LIST, AutoProfileTuneList.class);

        if (autoProfileTuneList == null) {
            return null;
        }
        return autoProfileTuneList.getProfile_list().get(subsId);
    }

    @Override
    public List<Object> getTunesIfSet() {
        List<Object> autoProfList = new ArrayList<>();
        List<String> list = databaseUtils.getTuneIsSet();
        AutoProfileTuneList autoProfileTuneList = autoPrefs.getSharedObjectValue(ProfileTuneSharedPrefConstants.AUTO_PROFILE_LIST, AutoProfileTuneList.class);
        // Without a stored list, or with no tune set, the result is empty. Otherwise there is one
        // entry per name, in database order, with null where the map lacks the name.
        if (autoProfileTuneList != null && list != null) {
            Map<String, Object> profileList = autoProfileTuneList.getProfile_list();
            for (String tuneName : list) {
                autoProfList.add(profileList.get(tuneName));
            }
        }

        return autoProfList;
    }

    @Override
    public List<Object> getTunesNotificationRcv() {
        List<Object> autoProfList = new ArrayList<>();
        // Same lookup as getTunesIfSet, but the names come from getNotificationIsRcv instead of
        // getTuneIsSet.
        List<String> list = databaseUtils.getNotificationIsRcv();
        AutoProfileTuneList autoProfileTuneList = autoPrefs.getSharedObjectValue(ProfileTuneSharedPrefConstants.AUTO_PROFILE_LIST, AutoProfileTuneList.class);
        if (autoProfileTuneList != null && list != null) {
            Map<String, Object> profileList = autoProfileTuneList.getProfile_list();
            for (String tuneName : list) {
                autoProfList.add(profileList.get(tuneName));
            }
        }
        return autoProfList;
    }

    @Override
    public boolean isTuneIsSet(String tuneName) {
        // True only when the database names some tune as set and that name equals tuneName
        // ignoring case: with "Silent" stored, "silent" gives true and "roaming" false; a null or
        // blank name gives false for any argument.
        String tuneIsSet = databaseUtils.AnyTuneIsSet();
        if (tuneIsSet != null && !tuneIsSet.trim().isEmpty() && !tuneIsSet.equalsIgnoreCase(tuneName)) {
            return false;
        }
        return tuneIsSet != null && !tuneIsSet.trim().isEmpty() && tuneIsSet.equalsIgnoreCase(tuneName);
    }

    @Override
    public void resetDataBase() {
        databaseUtils.resetDataBase();
    }

    @Override
    public boolean updateAllStatusEnabled(boolean isOn) {
        return databaseUtils.updateAllStatusEnabled(isOn);
    }

    @Override
    public void updateAutoProfileTuneRefId(String tuneName, boolean autoStatus, String rbtRefId) {
        databaseUtils.updateAutoProfileTuneRefId(tuneName, autoStatus, rbtRefId);
    }

    @Override
    public void updateNotificationStatus(String tuneName, boolean notificationRcv) {
        // Stamps the change with the current time, unlike updateNotificationTime, which takes the
        // time from its caller.
        databaseUtils.updateNotificationStatus(System.currentTimeMillis(), tuneName, notificationRcv);
    }

    @Override
    public void updateNotificationTime(long currentTimeMillis, String tuneName, boolean notifRcv) {
        databaseUtils.updateNotificationTime(currentTimeMillis,tuneName, notifRcv);
    }

    @Override
    public void updatePlayRuleAutoList(String moduleName, boolean isTrue, String ruleName) {
        // Writes through the same database call as updateAutoProfileTuneRefId, with the module
        // name as the tune and the rule name as the reference id.
        databaseUtils.updateAutoProfileTuneRefId(moduleName, isTrue, ruleName);
    }

    @Override
    public void updateProfileTuneEnabled(String tuneName, boolean autoVal) {
        databaseUtils.updateStatusForAutoProfile(tuneName, autoVal);
    }

    @Override
    public void updateSetStatus(String moduleName, boolean setStatus) {
        databaseUtils.updateSetStatus(moduleName, setStatus);


    }
}
