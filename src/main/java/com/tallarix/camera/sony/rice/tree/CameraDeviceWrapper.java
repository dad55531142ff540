/*
 * Adds no behaviour of its own to its parent tree wrapper; the constructor passes the tree parent
 * and device straight up.
 */
package com.tallarix.camera.sony.rice.tree;

import com.tallarix.gear.device.Device;
import com.tallarix.gear.rice.tree.DefaultDeviceWrapper;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

public class CameraDeviceWrapper extends DefaultDeviceWrapper {

	public CameraDeviceWrapper(TreeParent parent, Device theDevice) {
		super(parent, theDevice);
		
	}

	
}
