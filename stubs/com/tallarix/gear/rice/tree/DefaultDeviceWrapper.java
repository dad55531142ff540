// Stand-in for the maker's device framework, which can't be had: a tree node showing its
// device's name.
package com.tallarix.gear.rice.tree;

import com.tallarix.gear.device.Device;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

public class DefaultDeviceWrapper extends TreeObject {
	private final Device device;

	public DefaultDeviceWrapper(TreeParent parent, Device device) {
		this.device = device;
	}

	@Override
	public String getDisplayName() {
		return device.getName();
	}
}
