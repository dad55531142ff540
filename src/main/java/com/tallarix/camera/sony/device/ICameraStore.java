package com.tallarix.camera.sony.device;

import java.util.Map;

/**
 * Keeps a device's persistent settings under its name.
 */
public interface ICameraStore {
	/**
	 * @return A map containing the persisted values or null if none were found.
	 */
	Map<String, Object> loadDeviceSettings(String deviceName);

	/**
	 * @return True if save was successful.
	 */
	boolean saveDeviceSettings(String deviceName, Map<String, Object> persistentSettings);

	/**
	 * After an erase, loadDeviceSettings for that name gives null, as SonyCameraStoreTest checks.
	 */
	boolean eraseDeviceSettings(String deviceName);
}
