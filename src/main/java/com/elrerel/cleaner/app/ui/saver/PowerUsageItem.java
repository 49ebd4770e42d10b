/*
 * Builds one display row of power use with a label, icon, package name and system flag. Its data
 * comes either from a BatteryStats.Uid, where the label and icon are resolved through the packages
 * sharing that uid, or from a single package name. compareTo orders items by descending power so
 * that sorting puts the heaviest users first. Labels resolved from a uid are also stored in a map
 * keyed by the uid's decimal string.
 */
package com.elrerel.cleaner.app.ui.saver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BatteryStats;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.HashMap;

public class PowerUsageItem implements Comparable<PowerUsageItem> {

    private final String logTag = StringDecryptor.decrypt("");
    /**
     * Keyed by the uid's decimal string, for example "10123", and holds the resolved label,
     * package name and icon.
     */
    private final HashMap<String, CachedEntry> cache = new HashMap<>();
    private final Context context;
    public String label;
    private BatteryStats.Uid uid;
    private String packageName;
    private Drawable icon;
    /**
     * Set only through setShare and 0 until then.
     */
    private double share;
    private double power;
    public boolean system = false;

    /**
     * Takes power from powers[0] when an array is given, otherwise power stays 0. Label and icon
     * are resolved only for a non-null uid.
     */
    public PowerUsageItem(Context context, UidStatsReader.UidCategory category, BatteryStats.Uid u, double[] powers) {
        this.context = context;
        if (powers != null) {
            this.power = powers[0];
        }
        this.uid = u;
        if (this.uid != null) {
            this.loadFromUid(u);
        }
    }

    /**
     * Resolves label, icon and system flag from the one package; if the package is not found, all
     * three stay unset.
     */
    public PowerUsageItem(Context context, String packageName, double power) {
        this.context = context;
        this.power = power;
        UidStatsReader.UidCategory category = UidStatsReader.UidCategory.APP;
        this.loadPackage(packageName);
    }

    /**
     * With no packages, the label falls back to the uid number and the method returns before
     * caching. Otherwise each package name is replaced by its label until the first package that
     * has an icon, which supplies packageName and icon. Names after that break stay raw. A
     * single-package uid takes that package's label. A shared uid takes the first package whose
     * sharedUserLabel resolves. If none does, the label stays unchanged.
     */
    private void loadLabelAndIcon() {
        PackageManager pm = this.context.getPackageManager();
        int uid = this.uid.getUid();
        Drawable icon = pm.getDefaultActivityIcon();
        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null) {
            this.label = Integer.toString(uid);
            return;
        } else {
            int N = packages.length;
            String[] packageLabels = new String[N];
            System.arraycopy(packages, 0, packageLabels, 0, packages.length);
            for (int i = 0; i < N; ++i) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageLabels[i], 0);
                    CharSequence name = appInfo.loadLabel(pm);
                    if (name != null) {
                        packageLabels[i] = name.toString();
                    }
                    if (appInfo.icon != 0) {
                        this.packageName = packages[i];
                        this.icon = appInfo.loadIcon(pm);
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // pass
                }
            }
            // The default activity icon is used when no package in the uid had its own icon.
            if (this.icon == null) {
                this.icon = icon;
            }
            if (N == 1) {
                this.label = packageLabels[0];
            } else {
                for (String pname : packages) {
                    try {
                        PackageInfo pi = pm.getPackageInfo(pname, 0);
                        if (pi.sharedUserLabel != 0) {
                            CharSequence nm = pm.getText(pname,
                                    pi.sharedUserLabel, pi.applicationInfo);
                            if (nm != null) {
                                this.label = nm.toString();
                                if (pi.applicationInfo.icon != 0) {
                                    this.packageName = pname;
                                    this.icon = pi.applicationInfo.loadIcon(pm);
                                }
                                break;
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // pass
                    }
                }
            }
        }
        String key = Integer.toString(this.uid.getUid());
        CachedEntry entry = new CachedEntry();
        entry.label = this.label;
        entry.packageName = this.packageName;
        entry.icon = this.icon;
        this.cache.put(key, entry);
    }

    private void loadPackage(String packageName) {
        PackageManager packman = this.context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = packman.getApplicationInfo(packageName, 0);
            this.label = ai.loadLabel(packman).toString();
            this.packageName = packageName;
            this.icon = ai.loadIcon(packman);
            this.system = checkPackage(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A cache hit copies the stored fields. Otherwise, when the uid maps to packages, any one
     * system package marks the whole item as system, and loadLabelAndIcon fills the label and
     * icon.
     */
    private void loadFromUid(BatteryStats.Uid u) {
        int uid = u.getUid();
        String key = Integer.toString(uid);
        if (cache.containsKey(key)) {
            CachedEntry entry = cache.get(key);
            this.packageName = entry.packageName;
            this.label = entry.label;
            this.icon = entry.icon;
        } else {
            String[] packages = this.context.getPackageManager().getPackagesForUid(uid);
            if (packages == null) {
                if (uid == 0) {
                    UidStatsReader.UidCategory category = UidStatsReader.UidCategory.ROOT;
                } else if (StringDecryptor.decrypt("").equals(this.label)) {
                    UidStatsReader.UidCategory category = UidStatsReader.UidCategory.NAMED_PROCESS;
                }
            } else {
                for (String pkg : packages) {
                    boolean sys = checkPackage(pkg);
                    if (sys) {
                        system = true;
                        break;
                    }
                }
                this.loadLabelAndIcon();
            }
        }
    }

    /**
     * True when the package has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP. A package that is not
     * found logs, prints the trace and counts as not system.
     */
    private boolean checkPackage(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (isSystemApp(packageInfo) || isPersistent(packageInfo)) {
                Logger.info(logTag, StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt(""));
                return true;
            } else {
                Logger.info(logTag, StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt(""));
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(logTag, StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt(""));
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The arguments are swapped for descending order: with powers 5.0 and 2.0, compare(2.0, 5.0)
     * is negative, so 5.0 sorts first.
     */
    @Override
    public int compareTo(PowerUsageItem another) {
        return Double.compare(another.getPower(), this.getPower());
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public double getShare() {
        return share;
    }

    public double getPower() {
        return this.power;
    }

    public boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Tests FLAG_UPDATED_SYSTEM_APP, which is set on a built-in system app that has since been
     * updated.
     */
    public boolean isPersistent(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public void setShare(double share) {
        this.share = share;
    }

    public void setPower(double power) {
        this.power = power;
    }

    /**
     * The fields copied into the cache and back, so a hit skips the package-manager lookups.
     */
    static class CachedEntry {
        String packageName;
        String label;
        Drawable icon;
    }
}
