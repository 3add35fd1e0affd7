/*
 * A named package and its features; the name-only constructor starts an empty list that hasFeature
 * can iterate.
 */
package premium.manager;

import java.util.ArrayList;

public class PremiumPackage {
    public String name;
    public ArrayList<FeatureEntry> features;

    public PremiumPackage(String name) {
        this.name = name;
        features = new ArrayList<>();
    }

    public PremiumPackage(String name, ArrayList<FeatureEntry> features) {
        this.name = name;
        this.features = features;
    }
}
