// Stand-in for the maker's device framework, which can't be had: a frame's devices by slot.
package com.tallarix.gear.device;

import java.util.Iterator;
import java.util.TreeMap;

public class DeviceTable implements Iterable<Device> {
	private final TreeMap<Integer, Device> slots = new TreeMap<>();

	/** @return the device in the slot, or null when the slot is free. */
	public Device get(int slot) {
		return slots.get(slot);
	}

	void put(int slot, Device device) {
		slots.put(slot, device);
	}

	@Override
	public Iterator<Device> iterator() {
		return slots.values().iterator();
	}
}
