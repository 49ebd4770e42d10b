package com.elrerel.cleaner.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ManufacturerUtils {

    /** Vendors whose systems block notifications and background activity starts by default. */
    private static final Set<String> TARGET_VENDORS = new HashSet<>(Arrays.asList(
            "xiaomi", "huawei", "honor", "oppo", "vivo", "realme"));

    public static boolean isTargetVendor() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && TARGET_VENDORS.contains(manufacturer.toLowerCase(Locale.ROOT));
    }
}
