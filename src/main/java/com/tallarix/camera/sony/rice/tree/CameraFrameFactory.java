/*
 * Turns connection settings, or a saved memento, into the one shared camera-frame tree object.
 * Both paths add cameras through getTreeObject, which lets the frame validate the settings before
 * the camera is added; restoring first hands any server child to the frame, then handles each
 * camera child.
 */
package com.tallarix.camera.sony.rice.tree;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.common.connection.rice.util.ConnectionSettingsPersistable;
import com.tallarix.rice.dashboardsuite.tree.ICSTreeObjectFactory;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class CameraFrameFactory implements ICSTreeObjectFactory, IElementFactory {
	public final static String ID = "com.tallarix.camera.sony.rice.tree.CameraFrameFactory"; //$NON-NLS-1$
	
	private static CameraFrameFactory single = null;
	public static CameraFrameFactory getDefault() {
		if (single == null) {
			single = new CameraFrameFactory();
		}
		return single;
	}
	
	@Override
	public CameraFrameTreeObject getTreeObject(ConnectionSettings cs) {
		CameraFrameTreeObject cf = CameraFrameTreeObject.getDefault();
		// Settings the frame rejects add nothing and yield null.
		if (cf.getCameraFrame().validateNewDevice(cs)) {
			cf.addCamera(cs);
			return cf;
		}
		return null;
	}

	@Override
	public IAdaptable createElement(IMemento memento) {
		// if restoring state the frame already exists so just tell it to get state.
		TreeObject retObject = null;
		IMemento server = memento.getChild("server");
		if (server != null) {
			CameraFrameTreeObject.getDefault().restoreServerState(server);
		}
		IMemento[] children = memento.getChildren("camera");
		for (IMemento child : children) {
			ConnectionSettingsPersistable csp = new ConnectionSettingsPersistable();
			csp.restoreState(child.getChild("connectionSettings"));
			// Each camera overwrites retObject, so the result is from the last camera child, or
			// null if there are none or it was rejected.
			retObject = getTreeObject(csp.getConnectionSettings());
		}
		return retObject;
	}

}
