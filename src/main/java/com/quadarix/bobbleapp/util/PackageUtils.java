package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

/** Where the app was installed from. */
public final class PackageUtils {
    /** App stores; an install from any other source (a device maker's image, say) is not one of them. */
    private static final List<String> STORES = Arrays.asList("com.android.vending", "com.google.android.feedback");

    private PackageUtils() {
    }

    /** True when the package was installed by a device maker's installer rather than a store or by hand. */
    public static boolean isKnownInstaller(Context context, String packageName) {
        String installer;
        try {
            PackageManager pm = context.getPackageManager();
            installer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? pm.getInstallSourceInfo(packageName).getInstallingPackageName()
                    : pm.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return false;
        }
        return installer != null && !installer.isEmpty() && !STORES.contains(installer)
                && !"com.android.packageinstaller".equals(installer) && !"com.google.android.packageinstaller".equals(installer);
    }
}
