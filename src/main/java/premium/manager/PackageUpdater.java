package premium.manager;

import java.util.Map;

/**
 * Class to listen package and update {@link PremiumManager} <br>
 * After user initialized, all updates in Firebase package data will receive using this class
 */
public final class PackageUpdater {
    public final PremiumManager manager;

    public PackageUpdater(PremiumManager manager) {
        this.manager = manager;
    }

    /**
     * This receive update and update {@link #manager}
     *
     * @param value new package data which stored in Firebase Firestore
     */
    public final void update(Object value) {
        Map<String, Object> packageData = (Map<String, Object>) value;
        try {
            PackageData data = packageData != null ? PackageData.fromMap(packageData) : new PackageData();
            manager.packageData.setValue(data);
            if(manager.packageListener != null) {
                manager.packageListener.onUserLoaded(data);
            }
        }catch (Exception e) {
            e.printStackTrace();
            manager.packageData.setValue(new PackageData());
        }
    }
}
