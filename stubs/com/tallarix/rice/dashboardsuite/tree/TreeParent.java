// Plain stand-in for the host application's product tree, which can't be had: a node with
// children.
package com.tallarix.rice.dashboardsuite.tree;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeParent extends TreeObject {
	private final List<TreeObject> children = new ArrayList<>();

	/** Holds the child once, however often it is added. */
	public void addChild(TreeObject child) {
		if (!children.contains(child)) {
			children.add(child);
			child.parent = this;
		}
	}

	public TreeObject[] getChildren() {
		return children.toArray(new TreeObject[0]);
	}

	/** Takes the closed object out of the tree. */
	public void fireClosed(TreeObject closed) {
		if (closed.parent != null) {
			closed.parent.children.remove(closed);
			closed.parent = null;
		}
	}
}
