package com.tallarix.camera.sony.rice;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in's activator; the host creates it when it loads the plug-in.
 */
public class Activator extends AbstractUIPlugin {
	private static Activator plugin;

	public Activator() {
		// Each new instance replaces the one that getDefault() returns.
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
