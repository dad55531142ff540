// Plain stand-in for the host application, which can't be had: its plug-in and the product tree
// that it shows.
package com.tallarix.rice.dashboardsuite;

import com.tallarix.rice.dashboardsuite.tree.TreeParent;

public class Activator {
	private static final Activator DEFAULT = new Activator();

	public static Activator getDefault() {
		return DEFAULT;
	}

	private final ProductTreeManager productTreeManager = new ProductTreeManager();

	public ProductTreeManager getProductTreeManager() {
		return productTreeManager;
	}

	public static class ProductTreeManager {
		private final TreeParent root = new TreeParent() {
			@Override
			public String getDisplayName() {
				return "Products";
			}
		};

		public TreeParent getProductTreeRoot() {
			return root;
		}
	}
}
