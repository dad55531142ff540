/*
 * Builds a two-column form for a camera connection's display name, slot, adapter address, port,
 * emulation mode and device number. Every widget edit runs dialogChanged, which validates the
 * values and passes the outcome to updateStatus; updateStatus sets the error message and page
 * completeness. The selection constructor leaves cd null, so initialize fills in defaults; the
 * device constructor makes it copy the device's stored settings instead. NewCameraWizard reads the
 * live widget values through the getVal getters in canFinish and performFinish.
 * doFetchConnectionSettings runs a lookup under a progress dialog, and its worker-thread UI work
 * is posted back to the display thread.
 */
package com.tallarix.camera.sony.rice.wizard;

import com.tallarix.camera.sony.device.SonyCameraDevice;
import com.tallarix.camera.sony.rice.Activator;
import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.common.connection.manual.ManualAttributeLookup;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class NewCameraWizardPage extends WizardPage {
	/**
	 * The first entry becomes the default port in initialize. The combo is not read-only, so any
	 * other port can also be typed.
	 */
	public static final String[] KNOWN_PORTS = { "7800" };
	
	/**
	 * The selected index is what gets stored as the mode value. Index 0 disables the device
	 * number, and index 1 requires a device number from 1 to 96.
	 */
	public static final String[] CNA_MODES = { "RCP",  "MSU" };

	private Text nameText;
	private Label nameLabel;
	private Text frameIPText;
	private Combo portText;
	private Label portLabel;
	
	/**
	 * Add attributes for camera slot number (1-240) and device number (1-96).
	 */
	private Spinner slotNumber;
	private Combo modePicker;
	private int cnamode;
	private Spinner deviceNumber;

	
	/**
	 * Holds the last lookup result from doFetchConnectionSettings, or null if that lookup failed.
	 */
	private ConnectionSettings settings;
	/**
	 * Stays null when the page is built from a selection.
	 */
	private SonyCameraDevice cd;

	/**
	 * @param selection
	 */
	public NewCameraWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle("Sony ENG/Box Camera Connection");
		setDescription("This wizard allows you to create a connection to a Sony ENG/Box Camera using a CNA-1 adapter.");
		setImageDescriptor(Activator.imageDescriptorFromPlugin(
				"com.tallarix.camera.sony.rice", "icons/sony_wizard.png"));
	}
	
	/**
	 * @param cd
	 */
	public NewCameraWizardPage(SonyCameraDevice cd) {
		super("wizardPage");
		setTitle("Modify Sony ENG/Box Camera Connection Settings");
		setDescription("This wizard allows you to modify your Sony ENG/Box Camera connection.");
		this.cd = cd;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// This still takes effect after setLayout, because GridLayout reads its fields when it
		// lays out the container, not when it is attached.
		layout.numColumns = 2;
		layout.verticalSpacing = 9;

		nameLabel = new Label(container, SWT.NULL);
		nameLabel.setText("&Display Name:");

		nameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		nameText.setLayoutData(gd);
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		/**
		 *  Added widget for slot number
		 */
		Label slotLabel = new Label(container, SWT.NULL);
		slotLabel.setText("&Slot:");
		
		slotNumber = new Spinner(container, SWT.BORDER);
		slotNumber.setSelection(1);
		slotNumber.setMinimum(1);
		// Slot range is 1 to 240. The selection of 1 set above is already inside the spinner's
		// default range, so setting it before the bounds does not clamp it.
		slotNumber.setMaximum(240);
		gd = new GridData(SWT.LEFT);
		gd.horizontalSpan = 1;
		slotNumber.setLayoutData(gd);
		slotNumber.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		final Label ipLabel = new Label(container, SWT.NULL);
		ipLabel.setText("CNA-1 &IP Address:");

		frameIPText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;

		frameIPText.setLayoutData(gd);
		frameIPText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		portLabel = new Label(container, SWT.NULL);
		portLabel.setText("CNA-1 &Port:");

		portText = new Combo(container, SWT.BORDER);
		portText.setItems(KNOWN_PORTS);
		gd = new GridData(SWT.LEFT);
		gd.horizontalSpan = 1;
		portText.setLayoutData(gd);
		portText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		/**
		 *  Added widget for emulation mode
		 */
		
		final Label modeLabel = new Label(container, SWT.NULL);
		modeLabel.setText("&CNA-1 Emulation Mode:");
		
		modePicker = new Combo(container, SWT.READ_ONLY);
		modePicker.setItems(CNA_MODES);
		modePicker.select(0);
		gd = new GridData(SWT.LEFT);
		gd.horizontalSpan = 1;
		modePicker.setLayoutData(gd);
		modePicker.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		final Label idLabel = new Label(container, SWT.NULL);
		idLabel.setText("&Camera Device Number:");
		
		deviceNumber = new Spinner(container, SWT.BORDER);
		// Starts at 0, which is below the 1 to 96 range that MSU mode requires. Switching to MSU
		// therefore shows an error until a device number is chosen.
		deviceNumber.setSelection(0);
		deviceNumber.setMinimum(0);
		deviceNumber.setMaximum(96);
		gd = new GridData(SWT.LEFT);
		gd.horizontalSpan = 1;
		deviceNumber.setLayoutData(gd);
		deviceNumber.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		// modePicker was just set to index 0, so the device spinner starts disabled; dialogChanged
		// enables or disables it from then on.
		if (getValMode() == 0) {
			deviceNumber.setEnabled(false);
		}

		// This must run after every widget exists. The setText calls fire modify listeners, and
		// dialogChanged reads all the widgets.
		initialize();
		setControl(container);
	}

	protected void updateAutoDetectButton(final boolean enableIfPossible, final boolean selectIfPossible) {
		// When called off the UI thread, it re-posts itself through asyncExec and skips the work
		// if the page control has already been disposed.
		if (Display.getCurrent() == null) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (!getControl().isDisposed()) {
						updateAutoDetectButton(enableIfPossible, selectIfPossible);
					}
				}
			});
			return;
		}



	}

	protected void doFetchConnectionSettings() {
		final String ipText = frameIPText.getText();

		// The lookup starts before the progress dialog opens, and the runnable below only polls
		// this future.
		Future<ConnectionSettings> future = ManualAttributeLookup.getDefault().getConnectionSettings(ipText);

		IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(final IProgressMonitor monitor) {
				monitor.beginTask("Detect frame attributes for " + ipText + "...", IProgressMonitor.UNKNOWN);

				// Busy-waits, yielding the thread, until the lookup completes or the user presses
				// cancel.
				while (!future.isDone() && !monitor.isCanceled()) {
					Thread.yield();
				}

				if (monitor.isCanceled()) {
					// After a cancel, future.get below throws CancellationException, which is
					// caught and ignored, so no dialog appears.
					future.cancel(true);
					monitor.done();
				}

				try {
					settings = future.get();

					if (settings == null) {
						// No frames could be found
						showErrorDialog("No frames could be found at " + ipText
										+ ".\nPlease verify the frame's address and try again.", null);
					}
				} catch (CancellationException e) {
					/* Do nothing */
				} catch (Exception e1) {
					settings = null;

					// Unwraps one level of cause so the dialog shows the underlying message; for
					// example, a failure wrapped by the future reports its inner exception's text.
					Exception e = e1;
					if (e.getCause() != null) {
						e = (Exception) e.getCause();
					}

					showErrorDialog("Error detecting frame attributes.  Please verify that a the frame is online, " +
									"located at " + ipText + ", and running software version 2.0 or higher.", e);
				}

				// Both flags are true only when the lookup returned settings.
				updateAutoDetectButton((settings != null), (settings != null));

				monitor.done();
			}
		};

		try {
			// With fork set to true, the runnable runs on a worker thread, which is why
			// showErrorDialog and updateAutoDetectButton re-post to the display thread. The second
			// true makes the dialog cancelable.
			new ProgressMonitorDialog(getShell()).run(true, true, op);
		} catch (InvocationTargetException e) {
			/* Do nothing as it should have been handled by the above try-catch block */
		} catch (InterruptedException e) {
			/* Do nothing as it should have been handled by the above try-catch block */
		}
	}

	protected void showErrorDialog(final String message, final Exception e) {
		if (Display.getCurrent() == null) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (!getControl().isDisposed()) {
						showErrorDialog(message, e);
					}
				}
			});
			return;
		}

		// A message with no exception gives a warning. A message plus an exception that has a
		// message gives an error with details appended. An exception message alone is shown as it
		// is. A message whose exception has no message is shown by itself. Anything else gets a
		// fallback text.
		if (e == null && message != null) {
			MessageDialog.openWarning(getShell(), "Warning", message);
		} else if (message != null && e != null && e.getMessage() != null) {
			MessageDialog.openError(getShell(), "Error",
						message + "\n\nError details:\n" + e.getMessage());
		} else if (e != null && e.getMessage() != null) {
			MessageDialog.openError(getShell(), "Error", e.getMessage());
		} else if (message != null) {
			MessageDialog.openError(getShell(), "Error", message);
		} else {
			MessageDialog.openError(getShell(), "Error", "No message provided");
		}
	}

	/**
	 * Fills in defaults for a new connection, or the existing device's settings when modifying.
	 */
	private void initialize() {
		if (cd == null) {
			nameText.setText("Sony Camera");
			// The address is left empty, so the page stays incomplete until one is entered.
			portText.setText(KNOWN_PORTS[0]);
			updateStatus(null);
		} else {
			initFromConnectionSettings(cd.getConnectionSettings());
		}
	}

	private void initFromConnectionSettings(final ConnectionSettings settings) {
		// initFromConnectionSettings may be called from a worker thread, so it re-posts itself to
		// the display thread and does nothing if the page is already disposed.
		if (Display.getCurrent() == null) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (!getControl().isDisposed()) {
						initFromConnectionSettings(settings);
					}
				}
			});
			return;
		}
		
		// Name, address and port are read without a presence check. The mode and device number
		// fall back to 0, and the slot keeps the spinner's value when it is absent.
		nameText.setText(settings.getSetting("node-name"));
		frameIPText.setText(settings.getSetting("address"));
		portText.setText(settings.getSetting("port"));
		if (settings.hasSetting("cnamode")) {
			// The stored mode is an index into CNA_MODES; for example, "1" selects MSU.
			modePicker.select(Integer.parseInt(settings.getSetting("cnamode")));
		} else {
			modePicker.select(0);
		}
		if (settings.hasSetting("cameraid")) {
			deviceNumber.setSelection(Integer.parseInt(settings.getSetting("cameraid")));
		} else {
			deviceNumber.setSelection(0);
		}
		portText.setText(settings.getSetting("port"));
		if (settings.hasSetting("slot")) {
			slotNumber.setSelection(Integer.parseInt(settings.getSetting("slot")));
		}
		
		// Called explicitly to refresh the status message and the device spinner's enabled state
		// for the loaded mode.
		dialogChanged();
	}

	/**
	 * Validates the port, the host address and, in MSU mode, the device number.
	 */
	private void dialogChanged() {
		// An empty port passes this check, but updateStatus still keeps the page incomplete.
		// "7800" passes, while "78a0" is rejected.
		if (getValPort().length() != 0) {
			if (!getValPort().matches("\\d+")) {
				updateStatus("Invalid frame port number.");
				return;
			}
		}

		if (getValIP().length() == 0 ||
			!getValIP().matches("[A-Za-z0-9\\Q-\\E\\Q.\\E\\Q_\\E]*[A-Za-z0-9]+(\\Q:\\E[0-9]+)?") ||
			getValIP().indexOf("..") >= 0) {
			// An empty address clears the error text, but the page stays incomplete.
			if (getValIP().length() > 0) updateStatus("Invalid host name or IP address.");
			else updateStatus(null);
			return;
		}
		
		// Only index 0 disables the device number; any other index requires a value from 1 to 96.
		if (getValMode() == 0) {
			deviceNumber.setEnabled(false);
		} else {
			deviceNumber.setEnabled(true);
			int dev = getValDevice();
			if ((dev < 1) || (dev > 96)) {
				updateStatus("Invalid device number");
				return;
			}
		}

		updateStatus(null);
	}

	private void updateStatus(String message) {
		// The page is complete only when there is no error, the name, address and port are all
		// non-blank and, in mode 1, the device number is within 1 to 96. dialogChanged never
		// checks the name, so a blank name gives no message but still blocks completion.
		setErrorMessage(message);
		setPageComplete((message == null) &&
						getValName().trim().length() > 0 &&
						getValIP().trim().length() > 0 &&
						getValPort().trim().length() > 0 &&
						((getValMode() != 1) || ((getValDevice() >= 1) && (getValDevice() <= 96))));
	}

	public String getValName() {
		return nameText.getText();
	}

	public String getValIP() {
		return frameIPText.getText();
	}
	
	public String getValPort() {
		return portText.getText();
	}
	
	public int getValSlot() {
		return slotNumber.getSelection();
	}
	
	public int getValMode() {
		// Returns -1 when nothing is selected; the read-only combo starts at index 0.
		return modePicker.getSelectionIndex();
	}
	
	public int getValDevice() {
		return deviceNumber.getSelection();
	}

	public ConnectionSettings getAutoDetectedSettings() {
		return settings;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Runs each time the page is shown; it selects the whole address so that typing replaces
		// it.
		frameIPText.setFocus();
		frameIPText.selectAll();
	}
}
