package com.tallarix.camera.sony.rice.wizard;

import com.tallarix.camera.sony.rice.tree.CameraFrameFactory;
import com.tallarix.camera.sony.rice.tree.CameraFrameTreeObject;
import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.gear.rice.tree.FrameWrapper;
import com.tallarix.rice.dashboardsuite.Activator;

import java.net.InetSocketAddress;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewCameraWizard extends Wizard implements INewWizard {
	private NewCameraWizardPage page;
	private ISelection selection;
	private FrameWrapper frameWrapper;
	
	public static final String ID = "com.tallarix.camera.sony.rice.wizard.NewCameraWizard";

	/**
	 * Constructor for NewCameraWizard.
	 */
	public NewCameraWizard() {
		super();
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		page = new NewCameraWizardPage(selection);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. It builds
	 * the connection settings from the page and adds the camera to the product tree.
	 */
	public boolean performFinish() {
		
		boolean connectable = false; 
		try {
			// An unparsable or out-of-range port (above 65535) throws and leaves connectable
			// false, so the user is asked to confirm instead of the wizard failing.
			InetSocketAddress sock = new InetSocketAddress(page.getValIP(), Integer.parseInt(page.getValPort()));
			connectable = !sock.isUnresolved();
			
		} catch (Exception e) { /** ne vous en inquez pas */ }
		
		// Resolution only checks that the host name maps to an address; nothing is opened to the
		// port. Declining the prompt returns false and keeps the wizard open.
		if (connectable || MessageDialog.openQuestion(getShell(), "Warning",
				"Cannot resolve a connection to " + page.getValIP() + " on port "
						+ page.getValPort() + ".\nAre you sure you want to add this frame?")) {
			
			ConnectionSettings cs = new ConnectionSettings("MANUAL");
			cs.setPersistentSetting("equipmentType", "sony-camera");
			cs.setPersistentSetting("connectionType", "TCP");
			
			cs.setPersistentSetting("access", "full");
			cs.setPersistentSetting("node-name", page.getValName());
			cs.setPersistentSetting("address", page.getValIP());
			cs.setPersistentSetting("slot", Integer.toString(page.getValSlot()));
			cs.setPersistentSetting("cnamode", Integer.toString(page.getValMode()));
			cs.setPersistentSetting("cameraid", Integer.toString(page.getValDevice()));
			cs.setPersistentSetting("node-id", page.getValIP() + ":" + page.getValPort() + "-" + page.getValDevice());
			cs.setPersistentSetting("port", page.getValPort());
			cs.setTemporarySetting("valid", String.valueOf(true));
			
			// A null tree object means the settings conflict with an existing device; the wizard
			// stays open so the user can change them.
			CameraFrameTreeObject to = CameraFrameFactory.getDefault().getTreeObject(cs);
				if (to != null) {
					Activator.getDefault().getProductTreeManager().getProductTreeRoot().addChild(to);
				} else {
					MessageDialog.openError(getShell(), "Warning",
						"Unable to create connection - conflicts with an existing device.");
					return false;
				}
			return true;
		} 			
		
		return false;
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	/**
	 * We can also accept a {@link FrameWrapper} to initialize the frame based on a
	 * managed frame instance from the main application
	 * 
	 * @param workbench
	 * @param frameWrapper
	 */
	public void init(IWorkbench workbench, FrameWrapper frameWrapper) {
		this.frameWrapper = frameWrapper;
	}

	@Override
	public boolean canFinish() {
		// This repeats the text checks the page applies, and is also run before the page has
		// validated anything.
		boolean internalCanFinish = page.getValName().trim().length() > 0
				&& page.getValIP().trim().length() > 0
				&& page.getValPort().trim().length() > 0;

		if (internalCanFinish && super.canFinish()) {
			return true;
		}

		return false;
	}

	@Override
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);

		setWindowTitle("New Ross Video Sony Camera Connection");

		// Called after the page controls exist, so the container shell is available to resize. It
		// grows where the page needs more than 625x450, as on GTK, which would clip the last row.
		Point size = getContainer().getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getContainer().getShell().setSize(Math.max(625, size.x), Math.max(450, size.y));
	}
}
