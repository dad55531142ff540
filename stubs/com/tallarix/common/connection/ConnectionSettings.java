// Stand-in for the maker's connection library, which can't be had: a connection's settings,
// persistent ones (saved with the workbench) and temporary ones.
package com.tallarix.common.connection;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionSettings {
	private final String type;
	private final Map<String, String> persistent = new LinkedHashMap<>();
	private final Map<String, String> temporary = new LinkedHashMap<>();

	public ConnectionSettings(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public Map<String, String> getPersistentSettings() {
		return persistent;
	}

	public void setPersistentSetting(String key, String value) {
		persistent.put(key, value);
	}

	public void setTemporarySetting(String key, String value) {
		temporary.put(key, value);
	}

	public String getSetting(String key) {
		return temporary.containsKey(key) ? temporary.get(key) : persistent.get(key);
	}

	public boolean hasSetting(String key) {
		return temporary.containsKey(key) || persistent.containsKey(key);
	}
}
