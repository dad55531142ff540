// Plain stand-in for the host application's product tree, which can't be had: a node of the tree.
package com.tallarix.rice.dashboardsuite.tree;

import org.eclipse.core.runtime.IAdaptable;

public abstract class TreeObject implements IAdaptable {
	TreeParent parent;

	public abstract String getDisplayName();

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}
}
