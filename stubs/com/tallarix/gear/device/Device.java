// Stand-in for the maker's device framework, which can't be had: a device in a slot of a frame.
package com.tallarix.gear.device;

public abstract class Device {
	protected Device(int slot, GearFrame frame) {
		frame.getDevices().put(slot, this);
	}

	public abstract String getName();
}
