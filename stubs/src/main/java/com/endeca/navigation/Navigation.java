// Stand-in for the Endeca navigation client (search host that can't be had): the navigation part
// of a result: the record count, the selected values and the refinements.
package com.endeca.navigation;

public class Navigation {
    private final long totalNumERecs;
    private final DimensionList descriptorDimensions;
    private final DimensionList refinementDimensions;
    private final DimGroupList refinementDimGroups = new DimGroupList();
    private final SupplementList supplements = new SupplementList();

    Navigation(long totalNumERecs, DimensionList descriptorDimensions, DimensionList refinementDimensions) {
        this.totalNumERecs = totalNumERecs;
        this.descriptorDimensions = descriptorDimensions;
        this.refinementDimensions = refinementDimensions;
        DimGroup main = new DimGroup("main");
        main.addAll(refinementDimensions);
        refinementDimGroups.add(main);
    }

    public long getTotalNumERecs() {
        return totalNumERecs;
    }

    public DimensionList getDescriptorDimensions() {
        return descriptorDimensions;
    }

    public DimensionList getRefinementDimensions() {
        return refinementDimensions;
    }

    public DimGroupList getRefinementDimGroups() {
        return refinementDimGroups;
    }

    public SupplementList getSupplements() {
        return supplements;
    }
}
