// Plain stand-in for the host application, which can't be had: a node's icon.
package com.tallarix.rice.dashboardsuite.util;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IImageDescriptorProvider {
	ImageDescriptor getImageDescriptor(int type);
}
