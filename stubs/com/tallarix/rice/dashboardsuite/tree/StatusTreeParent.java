// Plain stand-in for the host application's product tree, which can't be had: a node with
// children and a status, which the stand-in does not show.
package com.tallarix.rice.dashboardsuite.tree;

public abstract class StatusTreeParent extends TreeParent {
	public StatusTreeParent(boolean showStatus) {
	}
}
