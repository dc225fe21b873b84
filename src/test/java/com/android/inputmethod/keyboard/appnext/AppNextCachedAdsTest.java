/*
 * Checks that the recent-app list holds launchable apps, newest update first, and leaves out
 * system apps unless asked for them. The install helper registers each fake package twice with
 * Robolectric's shadow package manager: once as an installed package carrying its update time and
 * system flag, and once as the answer to a launcher-intent query. The test installs three apps
 * with distinct update times, then reads the list twice, without and with system apps. It blocks
 * on each result.
 */
package com.android.inputmethod.keyboard.appnext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppNextCachedAdsTest {
    /**
     * Registers a package as installed and as launchable, since an app that only had a PackageInfo
     * would never answer the launcher-intent query.
     */
    private static void install(ShadowPackageManager pm, String pname, long updated, boolean system) {
        final ApplicationInfo app = new ApplicationInfo();
        app.packageName = pname;
        // The system flag is the only thing that separates the settings app from the two user
        // apps.
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        final PackageInfo info = new PackageInfo();
        info.packageName = pname;
        info.applicationInfo = app;
        // The update time is the sort key the assertions depend on, so every installed app gets a
        // distinct value.
        info.lastUpdateTime = updated;
        pm.installPackage(info);
        final ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pname;
        launcher.activityInfo.name = pname + ".Main";
        launcher.activityInfo.applicationInfo = app;
        // The label is the last dotted segment of the package name, so "com.example.fresh" is
        // labelled "fresh", which the appname assertion checks.
        launcher.nonLocalizedLabel = pname.substring(pname.lastIndexOf('.') + 1);
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @Test
    public void launchableAppsComeNewestFirstAndSystemAppsOnlyWhenAsked() {
        final Application context = RuntimeEnvironment.getApplication();
        final ShadowPackageManager pm = shadowOf(context.getPackageManager());
        install(pm, "com.example.old", 100, false);
        install(pm, "com.example.fresh", 300, false);
        install(pm, "com.android.settings", 200, true);

        final ArrayList<AppNextCachedAds.AppInfo> userApps =
                AppNextCachedAds.getInstance().getRecentAppList(context, false).blockingGet();
        // The keyboard app's own launcher activity (never updated) comes last.
        assertEquals(3, userApps.size());
        assertEquals(context.getPackageName(), userApps.get(2).pname);
        assertEquals("com.example.fresh", userApps.get(0).pname);
        assertEquals("fresh", userApps.get(0).appname);
        assertEquals("com.example.old", userApps.get(1).pname);

        final ArrayList<AppNextCachedAds.AppInfo> allApps =
                AppNextCachedAds.getInstance().getRecentAppList(context, true).blockingGet();
        // With system apps included, settings (updated at 200) falls between fresh (300) and old
        // (100), so it lands at index 1.
        assertEquals("com.android.settings", allApps.get(1).pname);
    }
}
