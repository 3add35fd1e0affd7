/*
 * Applies loaded package data to PremiumManager. It picks the package whose name exactly equals
 * the stored name, using "free" when that name is null or blank, then checks expiry on the same
 * data. When no package matches, the manager keeps its previous current package.
 */
package premium.manager;

import android.util.Log;

/**
 * Class to listen data loading and initialize {@link #manager}
 */
public final class PackageLoader {
    public final PremiumManager manager;
    public final PremiumPackage[] packages;

    public PackageLoader(PremiumManager manager, PremiumPackage[] packages) {
        this.manager = manager;
        this.packages = packages;
    }

    public final void onUserLoaded(Object value) {
        PackageData data = (PackageData) value;
        String currentPackage = data.currentPackage;
        if(currentPackage == null || currentPackage.trim().equals("")){
            currentPackage = "free";
        }
        for (PremiumPackage premiumPackage : packages) {
            if(premiumPackage.name.equals(currentPackage)) {
                manager.currentPackage = premiumPackage;
                Log.d("PremiumManager", "initUser: Package Loaded : " + premiumPackage.name);
                break;
            }
        }
        manager.checkExpiry(data);
    }
}
