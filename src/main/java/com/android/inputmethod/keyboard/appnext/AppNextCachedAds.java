package com.android.inputmethod.keyboard.appnext;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.appnext.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Single;

/**
 * What the keyboard keeps between ad loads: the trending ads of the emoji row, the identifiers of
 * the ad categories, and the apps on the device that the quick search offers next to the ads.
 */
public final class AppNextCachedAds {
    private static final AppNextCachedAds sInstance = new AppNextCachedAds();

    private final HashMap<String, String> mIdentifier = new HashMap<>();
    private final List<NativeAd> mTrendingAds = new ArrayList<>();

    /** An app on the device: its package and its name. */
    public static class AppInfo {
        public String pname;
        public String appname;

        public AppInfo(final String pname, final String appname) {
            this.pname = pname;
            this.appname = appname;
        }
    }

    private AppNextCachedAds() {
    }

    public static AppNextCachedAds getInstance() {
        return sInstance;
    }

    /** Ad category to its identifier, for the ad events. */
    public HashMap<String, String> getIdentifier() {
        return mIdentifier;
    }

    public synchronized void setTrendingAds(final List<NativeAd> ads) {
        mTrendingAds.clear();
        mTrendingAds.addAll(ads);
    }

    public synchronized List<NativeAd> getTrendingAds() {
        return new ArrayList<>(mTrendingAds);
    }

    /**
     * The apps that can be launched, most recently installed or updated first; system apps only
     * when includeSystemApps.
     */
    public Single<ArrayList<AppInfo>> getRecentAppList(final Context context, final boolean includeSystemApps) {
        return Single.fromCallable(() -> {
            final PackageManager pm = context.getPackageManager();
            final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            final ArrayList<PackageInfo> packages = new ArrayList<>();
            final HashMap<String, String> names = new HashMap<>();
            for (final ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                final String pname = info.activityInfo.packageName;
                if (names.containsKey(pname)) continue;
                try {
                    final PackageInfo packageInfo = pm.getPackageInfo(pname, 0);
                    final boolean system = packageInfo.applicationInfo != null
                            && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    if (system && !includeSystemApps) continue;
                    packages.add(packageInfo);
                    names.put(pname, String.valueOf(info.loadLabel(pm)));
                } catch (PackageManager.NameNotFoundException e) {
                    // Uninstalled meanwhile.
                }
            }
            packages.sort((a, b) -> Long.compare(b.lastUpdateTime, a.lastUpdateTime));
            final ArrayList<AppInfo> apps = new ArrayList<>();
            for (final PackageInfo info : packages) {
                apps.add(new AppInfo(info.packageName, names.get(info.packageName)));
            }
            return apps;
        });
    }
}
