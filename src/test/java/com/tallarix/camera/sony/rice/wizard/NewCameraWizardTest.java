/*
 * Drives the New Camera wizard through real SWT controls. Each test builds a WizardDialog on a
 * test shell with create() rather than open(), so no event loop blocks. It finds each input by the
 * label placed before it, sets values, and then finishes the wizard or reads the page's error
 * message. The tests check that two finished wizards put two cameras under one frame node with the
 * derived settings, that bad input keeps Finish off, and that a page given an existing camera
 * shows that camera's settings.
 */
package com.tallarix.camera.sony.rice.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallarix.camera.sony.device.SonyCameraDevice;
import com.tallarix.camera.sony.rice.Activator;
import com.tallarix.camera.sony.rice.tree.CameraFrameFactory;
import com.tallarix.camera.sony.rice.tree.CameraFrameTreeObject;
import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewCameraWizardTest {
	@TempDir
	Path userDir;
	Shell shell;

	@BeforeEach
	void setUp() {
		System.setProperty("tallarix.user.dir", userDir.toString());
		new Activator();
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
		// Closing the default frame node after each test keeps one test's cameras out of the next
		// test's frame.
		CameraFrameTreeObject.getDefault().close();
	}

	NewCameraWizard openWizard() {
		NewCameraWizard wizard = new NewCameraWizard();
		wizard.init(null, StructuredSelection.EMPTY);
		// create() builds the page controls that fillIn and field look up. Without it,
		// page.getControl() would have nothing to search.
		new WizardDialog(shell, wizard).create();
		return wizard;
	}

	/** The control beside the label with the given text on the page. */
	static <T extends Control> T field(NewCameraWizardPage page, String label, Class<T> type) {
		// Relies on each label being followed directly by its input among the composite's
		// children. Label texts include the '&' mnemonic markers, so they must match exactly.
		Control[] controls = ((Composite) page.getControl()).getChildren();
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof Label && ((Label) controls[i]).getText().equals(label)) {
				return type.cast(controls[i + 1]);
			}
		}
		throw new AssertionError("no field " + label);
	}

	static NewCameraWizardPage fillIn(NewCameraWizard wizard, String name, String address, int mode, int device) {
		NewCameraWizardPage page = (NewCameraWizardPage) wizard.getPages()[0];
		field(page, "&Display Name:", Text.class).setText(name);
		field(page, "CNA-1 &IP Address:", Text.class).setText(address);
		// Both wizards ask for slot 2. The expected child order shows that the second camera is
		// placed after the first.
		field(page, "&Slot:", Spinner.class).setSelection(2);
		// The mode is chosen by its index in the combo, and the test expects that index to be
		// stored as the "cnamode" setting.
		field(page, "&CNA-1 Emulation Mode:", Combo.class).select(mode);
		field(page, "&Camera Device Number:", Spinner.class).setSelection(device);
		return page;
	}

	@Test
	void finishAddsTheCameraToTheProductTree() {
		TreeParent root = com.tallarix.rice.dashboardsuite.Activator.getDefault().getProductTreeManager().getProductTreeRoot();
		NewCameraWizard wizard = openWizard();
		NewCameraWizardPage page = fillIn(wizard, "Cam 1", "localhost", 1, 3);
		// The shell is large enough that the last row, the device number, is not clipped.
		Control device = field(page, "&Camera Device Number:", Spinner.class);
		// The spinner's bottom edge must lie within the page's height. If it did not, the row
		// would be cut off.
		assertTrue(device.getBounds().y + device.getBounds().height <= page.getControl().getBounds().height);
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		// The second camera uses device number 4, giving it a node-id different from the first. An
		// equal node-id would be refused by the frame.
		NewCameraWizard second = openWizard();
		fillIn(second, "Cam 2", "localhost", 1, 4);
		assertTrue(second.performFinish());

		// Both cameras join one frame node, so the root holds one child.
		assertEquals(1, root.getChildren().length);
		CameraFrameTreeObject node = (CameraFrameTreeObject) root.getChildren()[0];
		List<String> names = Arrays.stream(node.getChildren()).map(TreeObject::getDisplayName).toList();
		assertEquals(List.of("Sony Camera Server", "Cam 1", "Cam 2"), names);
		ConnectionSettings cs = ((SonyCameraDevice) node.getCameraFrame().getDevices().get(2)).getConnectionSettings();
		// The node-id is address:port-device. The port is never set here, yet 7800 is expected as
		// its value, so with device 3 the id is "localhost:7800-3".
		assertEquals("localhost:7800-3", cs.getSetting("node-id"));
		assertEquals("1", cs.getSetting("cnamode"));
		assertEquals("3", cs.getSetting("cameraid"));
	}

	@Test
	void pageChecksKeepFinishOff() {
		NewCameraWizard wizard = openWizard();
		// Device number 0 is expected to be rejected.
		NewCameraWizardPage page = fillIn(wizard, "Cam 1", "localhost", 1, 0);
		assertEquals("Invalid device number", page.getErrorMessage());
		assertFalse(wizard.canFinish());

		field(page, "&Camera Device Number:", Spinner.class).setSelection(1);
		// A port containing a letter is rejected.
		field(page, "CNA-1 &Port:", Combo.class).setText("78a");
		assertEquals("Invalid frame port number.", page.getErrorMessage());
		assertFalse(wizard.canFinish());

		field(page, "CNA-1 &Port:", Combo.class).setText("7800");
		// The host name "bad..host" has an empty label between its dots and is rejected.
		field(page, "CNA-1 &IP Address:", Text.class).setText("bad..host");
		assertEquals("Invalid host name or IP address.", page.getErrorMessage());
		assertFalse(wizard.canFinish());

		field(page, "CNA-1 &IP Address:", Text.class).setText("localhost");
		// With every field valid, the error is cleared and Finish is enabled again.
		assertNull(page.getErrorMessage());
		assertTrue(wizard.canFinish());
	}

	@Test
	void modifyPageIsFilledInFromTheCamera() {
		ConnectionSettings cs = new ConnectionSettings("MANUAL");
		cs.setPersistentSetting("node-name", "Cam 1");
		cs.setPersistentSetting("address", "cna-1");
		cs.setPersistentSetting("port", "7801");
		cs.setPersistentSetting("slot", "4");
		cs.setPersistentSetting("cnamode", "1");
		cs.setPersistentSetting("cameraid", "7");
		cs.setPersistentSetting("node-id", "cna-1:7801-7");
		CameraFrameTreeObject node = CameraFrameFactory.getDefault().getTreeObject(cs);

		// Giving the page an existing device makes it fill its fields from that device's
		// connection settings.
		NewCameraWizardPage page = new NewCameraWizardPage((SonyCameraDevice) node.getCameraFrame().getDevices().get(4));
		page.createControl(shell);
		// Name, address and port come back as strings, while slot, mode and device number come
		// back as ints.
		assertEquals(List.of("Cam 1", "cna-1", "7801", 4, 1, 7),
				List.of(page.getValName(), page.getValIP(), page.getValPort(), page.getValSlot(), page.getValMode(), page.getValDevice()));
		// With mode 1, the device number field is expected to be enabled.
		assertTrue(field(page, "&Camera Device Number:", Spinner.class).isEnabled());
	}
}
