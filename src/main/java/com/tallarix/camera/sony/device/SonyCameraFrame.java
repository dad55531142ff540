package com.tallarix.camera.sony.device;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.gear.device.Device;
import com.tallarix.gear.device.GearFrame;

/**
 * The frame of all Sony cameras: its server device sits in slot 0, the cameras in the slots
 * after it.
 */
public class SonyCameraFrame extends GearFrame {

	public SonyCameraFrame(ICameraStore store) {
		super("Sony Cameras");
		// The server device places itself in slot 0 of this frame, so no field keeps it.
		new SonyCameraServerDevice(this, store);
	}

	/**
	 * @return False when a device in the frame already has the settings' "node-id".
	 */
	public boolean validateNewDevice(ConnectionSettings cs) {
		// The server in slot 0 is checked too, so the node-id "Sony Camera Server" is refused.
		// Every device must be a SonyCameraDevice, or the cast throws.
		for (Device d : getDevices()) {
			if (((SonyCameraDevice) d).getPrimaryIdentifier().equals(cs.getSetting("node-id"))) {
				return false;
			}
		}
		return true;
	}
}
