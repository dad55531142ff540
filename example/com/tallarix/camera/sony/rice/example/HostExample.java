// Example of the host's part, which the host application does when it loads the plug-in: it
// restores the product tree from the memento file of the last run, opens the New Camera wizard,
// prints the product tree and saves it to that file again for the next run.
package com.tallarix.camera.sony.rice.example;

import com.tallarix.camera.sony.rice.Activator;
import com.tallarix.camera.sony.rice.tree.CameraFrameFactory;
import com.tallarix.camera.sony.rice.wizard.NewCameraWizard;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.XMLMemento;

public class HostExample {
	public static void main(String[] args) throws Exception {
		File mementoFile = new File(args[0]);
		Display display = new Display();
		// Creates the plug-in activator so that Activator.getDefault() returns it, as the host
		// does when it loads the plug-in.
		new Activator();
		TreeParent root = com.tallarix.rice.dashboardsuite.Activator.getDefault().getProductTreeManager().getProductTreeRoot();

		// On the first run there is no file yet, and the tree starts empty.
		if (mementoFile.isFile()) {
			try (Reader reader = new FileReader(mementoFile)) {
				// Only children saved under CameraFrameFactory.ID are restored; the save below
				// writes each child under its factory id.
				for (IMemento element : XMLMemento.createReadRoot(reader).getChildren(CameraFrameFactory.ID)) {
					IAdaptable restored = CameraFrameFactory.getDefault().createElement(element);
					// The instanceof check also skips a null result.
					if (restored instanceof TreeObject) {
						root.addChild((TreeObject) restored);
					}
				}
			}
		}

		NewCameraWizard wizard = new NewCameraWizard();
		wizard.init(null, StructuredSelection.EMPTY);
		// open() blocks until the user closes the wizard.
		new WizardDialog(null, wizard).open();
		print(root, "");

		XMLMemento memento = XMLMemento.createWriteRoot("productTree");
		for (TreeObject child : root.getChildren()) {
			if (child instanceof IPersistableElement) {
				IPersistableElement element = (IPersistableElement) child;
				element.saveState(memento.createChild(element.getFactoryId()));
			}
		}
		// getAbsoluteFile() is needed because a bare file name has no parent, and getParentFile()
		// would give null.
		mementoFile.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer writer = new FileWriter(mementoFile)) {
			memento.save(writer);
		}
		display.dispose();
	}

	private static void print(TreeObject node, String indent) {
		System.out.println(indent + node.getDisplayName());
		if (node instanceof TreeParent) {
			for (TreeObject child : ((TreeParent) node).getChildren()) {
				print(child, indent + "  ");
			}
		}
	}
}
