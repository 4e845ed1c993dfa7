/*
 * Lists the operations AutoProfileTuneDBUtils offers on the auto profile tune table, addressed by
 * tag or song id.
 */
package com.dordatix.autoprofile.autodetectprofilerepository.db;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public interface IAutoProfileTuneDBUtils {
     boolean updateStatusForAutoProfile(String tag, boolean enable);
     /**
      * Map keys are tags; each value is a nested map holding trackid and interval_minutes.
      */
     boolean insertOrUpdateAutoDetect(LinkedTreeMap<String, Object> autoProfileTunes);
     String getSongId(String tag);
     String getAutoProfileTuneReferenceId(String tag);
     void updateAutoProfileTuneRefId(String songId, boolean tuneIsSet, String refId);
     void updateSetStatus(String tag, boolean isSet);
     void resetDataBase();
     List<String> getNotificationIsRcv();
     void updateNotificationTime(long initTime, String tag, boolean isNotification);
     List<String> getTuneIsSet();
     long getNotificationTime(String tag);
     void updateNotificationStatus(long initTime, String tag, boolean isNotification);
     /**
      * Returns the same tags as getTuneIsSet, while AnyTuneIsSet returns only the last such tag.
      */
     List<String> getAnyTuneIsSet();
     boolean getAutoTuneIsEnabled(String tag);
     long getConfigInterval(String tag);
     String AnyTuneIsSet();
     boolean updateAllStatusEnabled(boolean b);
     boolean isSongId(String songId);

}
