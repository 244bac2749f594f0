// Stand-in for the Endeca navigation client (search host that can't be had): a merchandising
// supplement. The stand-in holds no merchandising rules, so it never returns one.
package com.endeca.navigation;

public class Supplement {
    private final PropertyMap properties = new PropertyMap();
    private final ERecList eRecs = new ERecList();
    private final NavigationRefsList navigationRefs = new NavigationRefsList();

    public PropertyMap getProperties() {
        return properties;
    }

    public ERecList getERecs() {
        return eRecs;
    }

    public NavigationRefsList getNavigationRefs() {
        return navigationRefs;
    }
}
