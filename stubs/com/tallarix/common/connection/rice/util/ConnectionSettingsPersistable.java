// Stand-in for the maker's connection library, which can't be had: a connection's persistent
// settings in a workbench memento.
package com.tallarix.common.connection.rice.util;

import com.tallarix.common.connection.ConnectionSettings;

import java.util.Map.Entry;

import org.eclipse.ui.IMemento;

public class ConnectionSettingsPersistable {
	private ConnectionSettings settings;

	public ConnectionSettingsPersistable() {
	}

	public ConnectionSettingsPersistable(ConnectionSettings settings) {
		this.settings = settings;
	}

	public void saveState(IMemento memento) {
		memento.putString("type", settings.getType());
		for (Entry<String, String> entry : settings.getPersistentSettings().entrySet()) {
			IMemento setting = memento.createChild("setting");
			setting.putString("key", entry.getKey());
			setting.putString("value", entry.getValue());
		}
	}

	public void restoreState(IMemento memento) {
		settings = new ConnectionSettings(memento.getString("type"));
		for (IMemento setting : memento.getChildren("setting")) {
			settings.setPersistentSetting(setting.getString("key"), setting.getString("value"));
		}
	}

	public ConnectionSettings getConnectionSettings() {
		return settings;
	}
}
