/*
 * Supplies the sort orders and the system-app filter for app lists. Each comparator orders by one
 * field and falls back to a Collator comparison of labels when that field ties, so items with
 * equal keys are still ordered by label. The numeric orders are descending, with the largest value
 * first.
 */
package com.elrerel.cleaner.app.ui.appmanager.model;

import android.content.pm.ApplicationInfo;

import com.elrerel.cleaner.app.ui.appmanager.callback.AppFilter;

import java.text.Collator;
import java.util.Comparator;

public class AppComparators {

    public static final Comparator<AppItem> BY_NAME = new Comparator<AppItem>() {
        // Collator.getInstance() takes the default locale when the class initializes, so a later
        // locale change does not affect these orders.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppItem object1, AppItem object2) {
            boolean isSystemApp1 = object1.appInfo.enabled
                    && (object1.appInfo.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
            boolean isSystemApp2 = object2.appInfo.enabled
                    && (object2.appInfo.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
            // Items whose appInfo is enabled and carries FLAG_INSTALLED come first, then the rest,
            // and labels decide inside each group. Example: an enabled, installed "Zoo" precedes a
            // disabled "Apple", while two enabled, installed items sort as "Apple" then "Zoo".
            if (isSystemApp1 == isSystemApp2) {
                return collator.compare(object1.label, object2.label);
            } else {
                return isSystemApp1 ? -1 : 1;
            }
        }
    };

    public static final Comparator<AppItem> BY_INSTALL_TIME = new Comparator<AppItem>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppItem object1, AppItem object2) {
            // Returning 1 when object1 is older puts newer installs first, so installTime 2000
            // sorts before 1000.
            if (object1.installTime < object2.installTime) {
                return 1;
            } else if (object1.installTime > object2.installTime) {
                return -1;
            } else {
                return collator.compare(object1.label, object2.label);
            }
        }
    };
    public static final Comparator<AppItem> BY_SIZE = new Comparator<AppItem>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppItem object1, AppItem object2) {
            // Largest size first; an item still holding its initial sizeBytes of -1 sorts after
            // every item whose size is 0 or more.
            if (object1.sizeBytes < object2.sizeBytes) {
                return 1;
            } else if (object1.sizeBytes > object2.sizeBytes) {
                return -1;
            } else {
                return collator.compare(object1.label, object2.label);
            }
        }
    };

    static {
        new Comparator<AppItem>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(AppItem object1, AppItem object2) {
                if (object1.dataSize < object2.dataSize) {
                    return 1;
                } else if (object1.dataSize > object2.dataSize) {
                    return -1;
                } else {
                    return collator.compare(object1.label, object2.label);
                }
            }
        };

        new Comparator<AppItem>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(AppItem object1, AppItem object2) {
                if (object1.cacheSize < object2.cacheSize) {
                    return 1;
                } else if (object1.cacheSize > object2.cacheSize) {
                    return -1;
                } else {
                    return collator.compare(object1.label, object2.label);
                }
            }
        };
    }

    public static final Comparator<AppItem> BY_VERSION = new Comparator<AppItem>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppItem object1, AppItem object2) {
            // A higher versionCode comes first, so version 12 precedes version 9.
            if (object1.versionCode < object2.versionCode) {
                return 1;
            } else if (object1.versionCode > object2.versionCode) {
                return -1;
            } else {
                return collator.compare(object1.label, object2.label);
            }
        }
    };


    public static final AppFilter SYSTEM_FILTER = new AppFilter() {
        @Override
        public void init() {
        }

        @Override
        public boolean filterApp(ApplicationInfo applicationInfo) {
            // Returns true for apps without FLAG_SYSTEM and for system apps that were updated, and
            // false only for system apps that were not. Example: FLAG_SYSTEM alone gives false,
            // while FLAG_SYSTEM plus FLAG_UPDATED_SYSTEM_APP gives true.
            return (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        }
    };
}
