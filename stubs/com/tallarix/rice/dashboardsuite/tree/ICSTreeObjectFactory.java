// Plain stand-in for the host application's product tree, which can't be had: makes the tree
// node for a connection.
package com.tallarix.rice.dashboardsuite.tree;

import com.tallarix.common.connection.ConnectionSettings;

public interface ICSTreeObjectFactory {
	TreeObject getTreeObject(ConnectionSettings cs);
}
