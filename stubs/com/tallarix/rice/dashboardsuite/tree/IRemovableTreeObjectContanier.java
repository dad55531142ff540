// Plain stand-in for the host application's product tree, which can't be had: a node holding
// nodes that the user may remove.
package com.tallarix.rice.dashboardsuite.tree;

public interface IRemovableTreeObjectContanier {
	TreeObject[] getRemoveableTreeObjects();
}
