package com.tallarix.camera.sony.rice.tree;

import com.tallarix.camera.sony.device.SonyCameraDevice;
import com.tallarix.camera.sony.device.SonyCameraFrame;
import com.tallarix.camera.sony.device.SonyCameraServerDevice;
import com.tallarix.camera.sony.rice.Activator;
import com.tallarix.camera.sony.rice.SonyCameraStore;
import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.common.connection.rice.util.ConnectionSettingsPersistable;
import com.tallarix.gear.device.Device;
import com.tallarix.gear.device.DeviceTable;
import com.tallarix.gear.device.GearFrame;
import com.tallarix.gear.device.GearFrameListener;
import com.tallarix.gear.param.ParameterEncodingException;
import com.tallarix.gear.rice.tree.DefaultDeviceWrapper;
import com.tallarix.rice.dashboardsuite.tree.IRemovableTreeObject;
import com.tallarix.rice.dashboardsuite.tree.IRemovableTreeObjectContanier;
import com.tallarix.rice.dashboardsuite.tree.StatusTreeParent;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.util.IImageDescriptorProvider;
import com.tallarix.rice.dashboardsuite.util.TreeObjectUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * A tree object wrapper class for handling the tree display of a gear frame.
 * 
 * <p>
 * 1. Title bar and display name for menus for <GearFrame Name>.
 * </p>
 * <p>
 * 2. Container while open for the devices.
 * </p>
 * <p>
 * 3. Auto closes when GearFrame is closed.
 * </p>
 * <p>
 * 4. Show PIPside persistence.
 * </p>
 */
public class CameraFrameTreeObject extends StatusTreeParent
		implements IImageDescriptorProvider, IPersistableElement, IRemovableTreeObject, IRemovableTreeObjectContanier {

	/**
	 * Reset to null when the frame closes, so the next getDefault builds a new frame and store
	 * binding.
	 */
	private static CameraFrameTreeObject single = null;

	public static synchronized CameraFrameTreeObject getDefault() {
		if (single == null) {
			single = new CameraFrameTreeObject();
		}
		return single;
	}

	private static synchronized void destroyTreeObject() {
		single = null;
	}

	private SonyCameraFrame cf;

	/**
	 * Builds the frame on the shared settings store and wraps the device at index 0, which must
	 * already exist after construction.
	 */
	public CameraFrameTreeObject() {
		super(true);
		cf = new SonyCameraFrame(SonyCameraStore.getSonyCameraStore());

		cf.addGearFrameListener(new GearFrameListener() {

			@Override
			public void deviceAdded(GearFrame frame, Device device) {
				// nothing to do, if another device is added we continue to
				// operate and frame doesn't change.
			}

			@Override
			public void deviceRemoved(GearFrame frame, Device device) {
				// TODO: handle some sort of status indicator
			}

			@Override
			public void statusChanged(GearFrame frame, int status, String message) {
				// TODO: handle some sort of status indicator
			}

			@Override
			public void frameClosed(GearFrame frame, int closeReason) {
				// TODO: set closed state
				// TODO: will the PIPSide handle removing the device tabs?
				close(); // Causes fireClosed
			}
		});

		Device d = cf.getDevices().get(0); // create first device.
		addChild(new DefaultDeviceWrapper(this, d));
	}

	public SonyCameraFrame getCameraFrame() {
		return cf;
	}

	public void addCamera(ConnectionSettings cs) {
		String slot = cs.getSetting("slot");
		if (slot == null) {
			slot = "1";
		}

		DeviceTable dt = cf.getDevices();
		// A non-numeric slot setting throws NumberFormatException here.
		int slotNum = Integer.parseInt(slot);
		SonyCameraDevice d;
		// Walks upward from the requested slot until a free one is found; a camera whose node-id
		// matches an occupant is taken as already added and skipped.
		while ((d = (SonyCameraDevice) dt.get(slotNum)) != null) {
			// when the slot number is not available we will check if
			// the device is already restored.
			if (d.getPrimaryIdentifier().equals(cs.getSetting("node-id"))) {
				// device already created?  Don't create a new one.
				return;
			}
			slotNum++;
		}
		// use the assigned slot
		cs.setPersistentSetting("slot", Integer.toString(slotNum));
		SonyCameraDevice cd = new SonyCameraDevice(slotNum, cf, cs);
		addChild(new CameraDeviceWrapper(this, cd));
	}

	@Override
	public String getDisplayName() {
		return cf.getName();
	}

	@Override
	public ImageDescriptor getImageDescriptor(int type) {
		return Activator.imageDescriptorFromPlugin("com.tallarix.camera.sony.rice", "icons/camcorder_16.png");
	}

	public void restoreServerState(IMemento memento) {
		// TODO: restore server specific extra state.
		IMemento[] params = memento.getChildren("param");
		Map<String, Object> restored = new LinkedHashMap<>();
		for (IMemento entry : params) {
			// Types written by saveState; a missing type attribute makes the switch throw on null,
			// and unknown types are dropped.
			switch (entry.getString("type")) {
			case "INTEGER":
				restored.put(entry.getString("oid"), entry.getInteger("value"));
				break;
			case "FLOAT":
				restored.put(entry.getString("oid"), entry.getFloat("value"));
				break;
			case "STRING":
				restored.put(entry.getString("oid"), entry.getString("value"));
				break;
			}
		}

		// for now assume it is at the 0 index TODO: may need to alter landing page
		// server defaults
		Device d = cf.getDevices().get(0);
		if (d instanceof SonyCameraServerDevice) {
			try {
				((SonyCameraServerDevice) d).restorePersistentValues(restored);
			} catch (ParameterEncodingException e) {
				// TODO: log.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void saveState(IMemento memento) {
		if (cf == null || cf.getDevices() == null) {
			return; // this should never happen TODO: is there anything to clean up at this point?
		}
		DeviceTable dt = cf.getDevices();
		for (Device dev : dt) {
			// The server device is checked first because it may also be a SonyCameraDevice; its
			// values go under "server" and are not saved as a camera.
			if(dev instanceof SonyCameraServerDevice) {
				try {
					Map<String, Object> toSave = ((SonyCameraServerDevice) dev).savePersistentValues();
					IMemento server = memento.createChild("server");
					for (Entry<String, Object> entry : toSave.entrySet()) {
						IMemento param = server.createChild("param");
						param.putString("oid", entry.getKey());
						Object value = entry.getValue();
						if (value instanceof String) {
							param.putString("type", "STRING");
							param.putString("value", value.toString());
						} else if (value instanceof Float) {
							param.putString("type", "FLOAT");
							param.putFloat("value", (Float) value);
						} else if (value instanceof Number) {
							param.putString("type", "INTEGER");
							param.putInteger("value", ((Number) value).intValue());
						}
					}
				} catch (ParameterEncodingException e) {
					// TODO: log.
					e.printStackTrace();
				}
			} else if (dev instanceof SonyCameraDevice) {
				ConnectionSettings cs = ((SonyCameraDevice) dev).getConnectionSettings();
				if (cs != null) {
					// store the connection information for this device
					ConnectionSettingsPersistable csp = new ConnectionSettingsPersistable(cs);
					csp.saveState(memento.createChild("camera").createChild("connectionSettings"));
					continue;
				}
			}
		}
	}

	public void close() {
		if (cf != null && cf.isClosed() == false) {
			// TODO: some sort of close reason, could be based on error?
			cf.closeGearFrame(3);
		}
		// TODO: anything to be done on close, or is just the base close enough?
		fireClosed(this);
		// Cleared after fireClosed so listeners still see this instance while closing.
		destroyTreeObject();
	}

	@Override
	public boolean isRemoveEnabled() {
		return true;
	}

	@Override
	public String getFactoryId() {
		return CameraFrameFactory.ID;
	}

	@Override
	public TreeObject[] getRemoveableTreeObjects() {
		return TreeObjectUtils.getRemoveableTreeObjects(this);
	}

}
