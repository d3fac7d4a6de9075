/*
 * Prepares a product for removal: it looks up the product's default profile name, clears the
 * blocked flag on every package the application store lists for the product, then asks
 * ProfileSwitcher to change to that profile and returns its result. The single instance is created
 * under a lock in getInstance.
 */
package app.policy;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appcontrol.AppControlManager;

import policy.store.ApplicationDao;
import policy.store.DefaultProfileStore;
import policy.store.PolicyDbHelper;

import java.util.List;

public final class ProductRemover {

    private static ProductRemover instance = null;
    private final Context context;

    private ProductRemover(final Context context) {
        this.context = context;
    }

    /**
     * A failure to unblock one package is printed and the loop continues with the remaining
     * packages.
     */
    private void unblockPackages(final String productName) {
        final List<String> productPackages = ApplicationDao.getInstance(this.context).getPackagesForProduct(PolicyDbHelper.getInstance(this.context).getWritableDatabase(), productName);
        for (final String packageName : productPackages) {
            try {
                AppControlManager.getInterface(this.context).setPackageBlocked(packageName, false);
            } catch (final AfexException e) {
                e.printStackTrace();
            }
        }
    }

    private String lookupName(final String productName) {
        return DefaultProfileStore.getInstance(this.context).getDefaultProfile(productName);
    }

    public static synchronized ProductRemover getInstance(final Context context) {
        if (ProductRemover.instance == null) {
            ProductRemover.instance = new ProductRemover(context);
        }
        return ProductRemover.instance;
    }

    /**
     * The profile name is read before any package is unblocked, and whatever lookupName returns is
     * passed on unchanged to changeToProfile.
     */
    public boolean removeProduct(final String productName) {
        final String profileName = this.lookupName(productName);
        this.unblockPackages(productName);
        return ProfileSwitcher.getInstance(this.context).changeToProfile(productName, profileName);
    }
}
