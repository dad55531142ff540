package com.tallarix.camera.sony.device;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.gear.device.Device;

/**
 * A Sony camera reached through a CNA-1 adapter, in its slot of the frame.
 */
public class SonyCameraDevice extends Device {
	/**
	 * This is null for the server device, which overrides the getters that read it.
	 */
	private final ConnectionSettings connectionSettings;

	public SonyCameraDevice(int slot, SonyCameraFrame frame, ConnectionSettings connectionSettings) {
		super(slot, frame);
		this.connectionSettings = connectionSettings;
	}

	public ConnectionSettings getConnectionSettings() {
		return connectionSettings;
	}

	/**
	 * Built from address, port and device number: for example "localhost:7800-3".
	 */
	public String getPrimaryIdentifier() {
		return connectionSettings.getSetting("node-id");
	}

	@Override
	public String getName() {
		return connectionSettings.getSetting("node-name");
	}
}
