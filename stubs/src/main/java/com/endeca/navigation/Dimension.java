// Stand-in for the Endeca navigation client (search host that can't be had): one dimension of a
// navigation result, with its selected value (descriptor), the values above it and its refinements.
package com.endeca.navigation;

public class Dimension {
    private final DimVal root;
    private final DimVal descriptor;
    private final DimValList ancestors;
    private final DimValList refinements;

    Dimension(DimVal root, DimVal descriptor, DimValList ancestors, DimValList refinements) {
        this.root = root;
        this.descriptor = descriptor;
        this.ancestors = ancestors;
        this.refinements = refinements;
    }

    public String getName() {
        return root.getName();
    }

    public DimVal getRoot() {
        return root;
    }

    public DimVal getDescriptor() {
        return descriptor;
    }

    public DimValList getAncestors() {
        return ancestors;
    }

    public DimValList getRefinements() {
        return refinements;
    }
}
