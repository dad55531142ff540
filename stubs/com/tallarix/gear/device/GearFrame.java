// Stand-in for the maker's device framework, which can't be had: a frame holding devices in
// slots, which tells its listeners when it closes.
package com.tallarix.gear.device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class GearFrame {
	private final String name;
	private final DeviceTable devices = new DeviceTable();
	private final List<GearFrameListener> listeners = new CopyOnWriteArrayList<>();
	private boolean closed;

	protected GearFrame(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DeviceTable getDevices() {
		return devices;
	}

	public void addGearFrameListener(GearFrameListener listener) {
		listeners.add(listener);
	}

	public boolean isClosed() {
		return closed;
	}

	public void closeGearFrame(int closeReason) {
		closed = true;
		for (GearFrameListener listener : listeners) {
			listener.frameClosed(this, closeReason);
		}
	}
}
