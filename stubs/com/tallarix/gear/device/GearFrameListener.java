// Stand-in for the maker's device framework, which can't be had: told what befalls a frame.
package com.tallarix.gear.device;

public interface GearFrameListener {
	void deviceAdded(GearFrame frame, Device device);

	void deviceRemoved(GearFrame frame, Device device);

	void statusChanged(GearFrame frame, int status, String message);

	void frameClosed(GearFrame frame, int closeReason);
}
