// Plain stand-in for the host application's product tree, which can't be had: a node that the
// user may remove.
package com.tallarix.rice.dashboardsuite.tree;

public interface IRemovableTreeObject {
	boolean isRemoveEnabled();
}
