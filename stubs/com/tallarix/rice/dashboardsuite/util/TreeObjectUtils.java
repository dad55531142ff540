// Plain stand-in for the host application, which can't be had: product tree helpers.
package com.tallarix.rice.dashboardsuite.util;

import com.tallarix.rice.dashboardsuite.tree.IRemovableTreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

import java.util.Arrays;

public class TreeObjectUtils {
	/** @return the children that can be removed. */
	public static TreeObject[] getRemoveableTreeObjects(TreeParent parent) {
		return Arrays.stream(parent.getChildren())
				.filter(c -> c instanceof IRemovableTreeObject && ((IRemovableTreeObject) c).isRemoveEnabled())
				.toArray(TreeObject[]::new);
	}
}
