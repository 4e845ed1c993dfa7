/*
 * Declares the tune operations that AutoProfileTuneRepository implements: reads and writes of
 * per-tune database state, plus lookups that return objects from a stored profile map.
 */
package com.dordatix.autoprofile.autodetectprofilerepository.managers;

import java.util.List;

public interface IAutoProfileTunesManager {
    /**
     * In the repository this also records the current time whenever it returns true, so a true
     * result starts the next interval.
     */
    boolean doCheckTimeInterval(String tuneName);

    boolean doesSongExist(String songId);

    String getAtoProfileSongId(String tuneName);

    String getAutoProfileTuneReferenceId(String tuneName);

    boolean getAutoTuneIsEnabled(String tuneName);

    Object getRBTObject(String subsId);

    List<Object> getTunesIfSet();

    List<Object> getTunesNotificationRcv();

    boolean isTuneIsSet(String tuneName);

    void resetDataBase();

    boolean updateAllStatusEnabled(boolean isOn);

    void updateAutoProfileTuneRefId(String tuneName, boolean autoStatus, String rbtRefId);

    void updateNotificationStatus(String tuneName, boolean notificationRcv);

    void updateNotificationTime(long currentTimeMillis, String tuneName, boolean notificationRcv);

    void updatePlayRuleAutoList(String moduleName, boolean isTrue, String ruleName);

    void updateProfileTuneEnabled(String tuneName, boolean autoVal);

    void updateSetStatus(String tuneName, boolean setStatus);
}
