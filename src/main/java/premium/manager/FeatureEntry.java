/*
 * One package feature, which PremiumManager.hasFeature matches by the key's toString.
 */
package premium.manager;

public class FeatureEntry{
    public String value;
    public Enum key;

    public FeatureEntry(Enum key, String value) {
        this.value = value;
        this.key = key;
    }
}
