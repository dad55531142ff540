// Stand-in for the maker's device framework, which can't be had: the host's managed frame
// instance, which the New Camera wizard only takes as a parameter.
package com.tallarix.gear.rice.tree;

public class FrameWrapper {
}
