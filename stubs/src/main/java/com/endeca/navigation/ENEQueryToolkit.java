// Stand-in for the Endeca navigation client (search host that can't be had): builds the N value
// that selects a refinement on top of the current navigation.
package com.endeca.navigation;

public class ENEQueryToolkit {

    /** The selected values of the other dimensions, then the refinement, joined by spaces. */
    public static String selectRefinement(Navigation navigation, DimVal refinement) {
        StringBuilder n = new StringBuilder();
        for (Dimension d : navigation.getDescriptorDimensions()) {
            if (d.getRoot().getId() != refinement.rootId) {
                n.append(d.getDescriptor().getId()).append(' ');
            }
        }
        return n.append(refinement.getId()).toString();
    }
}
