/*
 * Wraps a name-keyed map of profile objects that AutoProfileTuneRepository loads from preferences
 * and queries by tune name or subscriber id.
 */
package com.dordatix.autoprofile.autodetectprofilerepository.dto;

import java.util.Map;

public class AutoProfileTuneList {
	public Map<String, Object> profile_list;

	public Map<String, Object> getProfile_list() {
		return profile_list;
	}

	public void setProfile_list(Map<String, Object> profile_list) {
		this.profile_list = profile_list;
	}
}
