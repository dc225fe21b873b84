/*
 * Holds fixed and remotely configured lists of Android package names, and answers whether a given
 * package belongs to a group such as messaging, sharing, payment, browser, store or launcher. One
 * lazily created instance fills every list in its constructor, from built-in defaults, stored
 * preferences or JSON strings read from the app settings. Setters can later swap any list for one
 * the caller supplies. Each query reads its current list with contains, so that match is exact and
 * case-sensitive. Checks against one fixed package string use equalsIgnoreCase and either force a
 * match or force a miss, depending on the method.
 */
package com.quadarix.bobbleapp.analytics;

import com.android.inputmethod.keyboard.veve.DummyAdData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageFilter {
    private List<String> messagingApps = new ArrayList<>();
    private List<String> shareTargets = new ArrayList<>();
    private List<String> quickSendApps = new ArrayList<>();
    private List<String> paymentApps = new ArrayList<>();
    private List<String> directShareApps = new ArrayList<>();
    /**
     * Only stored and handed back through setAds and getAds; no query in this class reads it.
     */
    private List<DummyAdData> ads = new ArrayList<>();
    private List<String> browserApps = new ArrayList<>();
    /**
     * Maps a package name to the exact version names that isVersionSupported rejects; a package
     * with no key or an empty list passes every version.
     */
    private HashMap<String, List<String>> versionsByPackage = new HashMap<>();
    private List<String> storeApps = new ArrayList<>();
    private List<String> launcherApps = Collections.synchronizedList(new ArrayList<>());

    private Set<String> socialApps;
    private Set<String> excludedApps;
    private List<String> locationKeywords;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed filter.
     */
    private static volatile PackageFilter instance;

    private PackageFilter() {
        // The fields were just created empty, so these clears change nothing on a fresh instance.
        messagingApps.clear();
        shareTargets.clear();
        quickSendApps.clear();
        paymentApps.clear();
        browserApps.clear();
        versionsByPackage.clear();
        launcherApps.clear();
        storeApps.clear();

        // A non-empty set from preferences wins; only an empty result falls back to the built-in
        // set below.
        socialApps = KeyboardPreferences.getInstance().getBackwardCompatibleEmojiApps();
        if (socialApps.isEmpty()) {
            socialApps = new HashSet<>(Arrays.asList("com.whatsapp", "com.whatsapp.w4b", "com.facebook.katana",
                    "org.telegram.messenger", "com.facebook.orca", "com.yowhatsapp", "com.gbwhatsapp",
                    "org.thoughtcrime.securesms"));
        }

        // The messaging, share-target and quick-send lists hold largely the same entries, some
        // more than once; contains ignores the repeats, and because each is a separate list,
        // editing one leaves the others unchanged.
        messagingApps.addAll(new ArrayList<>(Arrays.asList("com.whatsapp", "com.bsb.hike", "com.google.android.talk",
                "com.facebook.orca", "com.tencent.mm", "com.whatsapp.w4b", "com.google.android.apps.messaging", "com.promessage.message",
                "com.google.android.gm", "com.google.android.gm.lite", "com.samsung.android.email.provider", "com.yahoo.mobile.client.android.mail",
                "com.gbwhatsapp", "com.facebook.mlite", "com.facebook.katana", "com.facebook.lite",
                "com.instagram.android", "org.telegram.messenger", "org.thunderdog.challegram", "in.mohalla.sharechat",
                "com.tencent.mobileqq", "com.snapchat.android", "com.azarlive.android", "com.viber.voip",
                "jp.naver.line.android", "com.vkontakte.android", "com.twitter.android", "com.twitter.android.lite",
                "com.tumblr", "com.unearby.sayhi", "com.imo.android.imoim", "com.jio.jiomeet", "com.jiochat.jiochatapp",
                "com.zhiliaoapp.musically", "com.michatapp.im", "com.google.android.talk",
                "com.google.android.apps.dynamite", "app.buzz.share", "com.sgiggle.production",
                "sg.bigo.live", "com.quora.android", "com.reddit.frontpage", "com.ideashower.readitlater.pro",
                "com.evernote", "com.uc.vmate", "com.ss.android.ugc.boom", "com.linkedin.android", "com.mi.global.bbs",
                "com.okcupid.okcupid", "com.ftw_and_co.happn", "com.tinder", "com.bumble.app", "com.skype.raider", "com.skype.m2",
                "com.google.android.keep", "com.samsung.android.app.notes", "com.sina.weibo", "ru.ok.android", "com.hike.chat.stickers")));
        shareTargets.addAll(new ArrayList<>(Arrays.asList("com.whatsapp", "com.bsb.hike", "com.google.android.talk",
                "com.facebook.orca", "com.tencent.mm", "com.whatsapp.w4b", "com.google.android.apps.messaging", "com.promessage.message",
                "com.google.android.gm", "com.google.android.gm.lite", "com.samsung.android.email.provider", "com.yahoo.mobile.client.android.mail",
                "com.gbwhatsapp", "com.facebook.mlite", "com.facebook.katana", "com.facebook.lite",
                "com.instagram.android", "org.telegram.messenger", "org.thunderdog.challegram", "in.mohalla.sharechat",
                "com.tencent.mobileqq", "com.snapchat.android", "com.azarlive.android", "com.viber.voip",
                "jp.naver.line.android", "com.vkontakte.android", "com.twitter.android", "com.twitter.android.lite",
                "com.tumblr", "com.unearby.sayhi", "com.imo.android.imoim", "com.jio.jiomeet", "com.hike.chat.stickers", "com.jiochat.jiochatapp",
                "com.zhiliaoapp.musically", "com.michatapp.im", "com.google.android.talk",
                "com.google.android.apps.dynamite", "app.buzz.share", "com.sgiggle.production",
                "sg.bigo.live", "com.quora.android", "com.reddit.frontpage", "com.ideashower.readitlater.pro",
                "com.evernote", "com.uc.vmate", "com.ss.android.ugc.boom", "com.linkedin.android", "com.mi.global.bbs",
                "com.okcupid.okcupid", "com.ftw_and_co.happn", "com.tinder", "com.bumble.app", "com.skype.raider", "com.skype.m2",
                "com.google.android.keep", "com.samsung.android.app.notes", "com.sina.weibo", "ru.ok.android", "com.hike.chat.stickers")));

        quickSendApps.addAll(new ArrayList<>(Arrays.asList("com.whatsapp", "com.bsb.hike", "com.google.android.talk",
                "com.facebook.orca", "com.tencent.mm", "com.whatsapp.w4b", "com.google.android.apps.messaging", "com.promessage.message",
                "com.google.android.gm", "com.google.android.gm.lite", "com.hike.chat.stickers", "com.samsung.android.email.provider", "com.yahoo.mobile.client.android.mail",
                "com.gbwhatsapp", "com.facebook.mlite", "com.facebook.katana", "com.facebook.lite",
                "com.instagram.android", "org.telegram.messenger", "org.thunderdog.challegram", "in.mohalla.sharechat",
                "com.tencent.mobileqq", "com.snapchat.android", "com.azarlive.android", "com.viber.voip",
                "jp.naver.line.android", "com.vkontakte.android", "com.twitter.android", "com.twitter.android.lite",
                "com.tumblr", "com.unearby.sayhi", "com.imo.android.imoim", "com.jio.jiomeet", "com.jiochat.jiochatapp",
                "com.zhiliaoapp.musically", "com.michatapp.im", "com.google.android.talk",
                "com.google.android.apps.dynamite", "app.buzz.share", "com.sgiggle.production",
                "sg.bigo.live", "com.quora.android", "com.reddit.frontpage", "com.ideashower.readitlater.pro",
                "com.evernote", "com.uc.vmate", "com.ss.android.ugc.boom", "com.linkedin.android", "com.mi.global.bbs",
                "com.okcupid.okcupid", "com.ftw_and_co.happn", "com.tinder", "com.bumble.app", "com.skype.raider", "com.skype.m2",
                "com.google.android.keep", "com.samsung.android.app.notes", "com.sina.weibo", "ru.ok.android", "com.hike.chat.stickers")));

        // The payment list has no remote override, so only setPaymentApps can change it after
        // construction.
        paymentApps.addAll(new ArrayList<>(Arrays.asList("net.one97.paytm", "com.phonepe.app",
                "com.google.android.apps.nbu.paisa.user", "com.mipay.in.wallet", "com.android.contacts", "com.truecaller")));

        // Remotely configured JSON lists replace the built-in defaults when present
        String json = BobbleApp.getInstance().getSettings().storeAppPackages().get();
        // An empty settings string means no remote list, so the built-in store packages are added;
        // otherwise the parsed JSON array replaces the field entirely instead of merging with the
        // defaults, e.g. a two-element array yields exactly those two packages.
        if (json.isEmpty()) {
            storeApps.addAll(new ArrayList<>(Arrays.asList("com.android.vending", "com.vivo.appstore", "com.sec.android.app.samsungapps", "com.oppo.market", "com.xiaomi.mipicks")));
        } else {
            // TypeToken keeps the generic List<String> type, which a plain class literal would
            // lose to erasure, so Gson builds a list of strings.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            storeApps = new Gson().fromJson(json, type);
        }

        // Same pattern as the store list: an empty launcher setting keeps the defaults, and a
        // non-empty one replaces the field with the parsed list.
        String launcherJson = BobbleApp.getInstance().getSettings().launcherAppPackages().get();
        if (launcherJson.isEmpty()) {
            launcherApps.addAll(new ArrayList<>(Arrays.asList("com.mi.android.globallauncher", "com.oppo.launcher", "com.sec.android.app.launcher", "com.bbk.launcher2")));
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            launcherApps = new Gson().fromJson(launcherJson, type);
        }

        // Direct-share targets have no remote override and change only through setDirectShareApps.
        directShareApps.addAll(new ArrayList<>(Arrays.asList("com.whatsapp", "com.facebook.katana",
                "com.facebook.orca", "com.gbwhatsapp",
                "com.whatsapp.w4b", "com.google.android.apps.messaging", "com.Slack")));
        String browserJson = BobbleApp.getInstance().getSettings().browserAppPackages().get();
        if (browserJson.isEmpty()) {
            // The browser defaults also contain the package that isPlayStore matches, so with
            // defaults in place that package passes both isBrowserApp and isPlayStore.
            browserApps.addAll(new ArrayList<>(Arrays.asList("com.android.chrome", "com.google.android.googlequicksearchbox",
                    "com.chrome.beta", "com.chrome.canary", "com.chrome.dev", "com.sec.android.app.sbrowser.beta", "net.fast.web.browser", "com.UCMobile.intl",
                    "org.mozilla.firefox", "com.opera.mini.native", "fast.private.secure.browser", "mark.via.gp", "org.mozilla.rocket", "com.mi.globalbrowser.mini",
                    "com.opera.browser", "org.easyweb.browser", "com.ucturbo", "com.uc.browser.en", "in.kabratechnologies.browserapp", "com.jio.web",
                    "com.brave.browser", "com.sampledev.privatebrowser", "com.eagle.web.browser.internet.privacy.browser",
                    "com.transsion.phoenix", "com.cloudmosa.puffinFree", "com.duckduckgo.mobile.android", "tools.browser.webbrowser",
                    "org.torproject.torbrowser", "tools.browser.webbrowser", "mobi.mgeek.TunnyBrowser", "com.microsoft.emmx",
                    "com.sec.android.app.sbrowser", "com.mx.browser", "com.mi.globalbrowser", "com.android.vending"
                    )));
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            browserApps = new Gson().fromJson(browserJson, type);
        }
        // The single built-in entry marks one exact version string of one package as unsupported;
        // setVersionsByPackage replaces the whole map.
        versionsByPackage.put("com.whatsapp", new ArrayList<String>() {{
            add("2.21.6.12");
        }});
        // Preferences supply the set first; a null or empty result falls back to the two built-in
        // packages.
        excludedApps = AppPreferences.getInstance().getOfferEnableApps();
        if(excludedApps == null || excludedApps.isEmpty()) {
            excludedApps = new HashSet<String>(Arrays.asList("com.oppo.market", "com.heytap.market"));
        }
        // The field has no initializer and no setter, so it is always null here and the two
        // built-in keywords always apply.
        if (locationKeywords == null) {
            locationKeywords = Arrays.asList("loc", "location");
        }
    }

    /**
     * The unlocked first check skips synchronization once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each building a filter.
     */
    public static PackageFilter getInstance() {
        if (instance == null) {
            synchronized (PackageFilter.class) {
                if (instance == null) {
                    instance = new PackageFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Like the other setters, this stores the caller's list itself, so later changes the caller
     * makes show up in queries; the query calls contains on it without a null check, so it must
     * not be null.
     */
    public void setMessagingApps(List<String> messagingApps) {
        this.messagingApps = messagingApps;
    }
    public void setShareTargets(List<String> packages) {
        this.shareTargets = packages;
    }

    public void setQuickSendApps(List<String> packages) {
        this.quickSendApps = packages;
    }

    public void setPaymentApps(List<String> paymentApps) {
        this.paymentApps = paymentApps;
    }

    public void setDirectShareApps(List<String> directShareApps) {
        this.directShareApps = directShareApps;
    }

    public void setBrowserApps(List<String> browserApps) {
        this.browserApps = browserApps;
    }

    public void setAds(List<DummyAdData> ads) {
        this.ads = ads;
    }

    public List<DummyAdData> getAds() {
        return this.ads;
    }

    /**
     * Replaces the set built in the constructor, so the preference value and the defaults stop
     * applying.
     */
    public void setSocialApps(HashSet<String> apps) {
        this.socialApps = apps;
    }

    public void setStoreApps(List<String> packages) {
        this.storeApps = packages;
    }

    public void setLauncherApps(List<String> packages) {
        this.launcherApps = packages;
    }

    /**
     * The fixed package always returns false here, even if listed. Other names match by exact list
     * membership, or case-insensitively against the package AppUtils reports as the default SMS
     * app.
     */
    public boolean isMessagingApp(String packageName) {
        return StringUtils2.notEquals(packageName, "sinhala.keyboard.sinhalese.tamil.keyboard.app") && (messagingApps.contains(packageName) || packageName.equalsIgnoreCase(AppUtils.getDefaultSmsPackage(BobbleApp.getInstance().getApplicationContext())));
    }

    /**
     * Null returns false before any lookup. The fixed package always matches, case-insensitively,
     * whether or not it is in the list.
     */
    public boolean isShareTarget(String packageName) {
        return packageName != null && (shareTargets.contains(packageName) || packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app"));
    }

    /**
     * Unlike isShareTarget, this has no null guard: a null name that misses the list reaches
     * equalsIgnoreCase, so callers must pass a non-null name.
     */
    public boolean isQuickSendApp(String packageName) {
        return (quickSendApps.contains(packageName)) || packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app");
    }

    /**
     * Same shape as isQuickSendApp: list membership or the fixed package, with no null guard.
     */
    public boolean isPaymentApp(String packageName) {
        return (paymentApps.contains(packageName)) || packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app");
    }

    /**
     * The fixed package is excluded first, so it never counts as a browser even if a remote list
     * includes it.
     */
    public boolean isBrowserApp(String packageName) {
        return !packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app") && browserApps.contains(packageName);
    }

    /**
     * Exact, case-sensitive lookup in whichever set came from preferences, the defaults or
     * setSocialApps.
     */
    public boolean isSocialApp(String packageName) {
        return socialApps.contains(packageName);
    }

    public boolean isStoreApp(String packageName) {
        return storeApps.contains(packageName);
    }

    /**
     * Compares against one fixed package, ignoring case, and does not consult storeApps, so
     * changing the store list has no effect here.
     */
    public boolean isPlayStore(String packageName) {
        return packageName.equalsIgnoreCase("com.android.vending");
    }

    /**
     * Same pattern as isBrowserApp: the fixed package is ruled out before the launcher list is
     * checked.
     */
    public boolean isLauncherApp(String packageName) {
        return !packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app") && launcherApps.contains(packageName);
    }

    public void setVersionsByPackage(HashMap<String, List<String>> versionsByPackage) {
        this.versionsByPackage = versionsByPackage;
    }

    // The versions listed for a package are the unsupported ones
    public boolean isVersionSupported(String packageName) {
        if (!versionsByPackage.containsKey(packageName)) {
            return true;
        }
        List<String> versions = versionsByPackage.get(packageName);
        if (StringUtils2.isEmpty(versions)) {
            return true;
        }
        String version = AppUtils.getAppVersionName(packageName);
        if (StringUtils2.isEmpty(version)) {
            return true;
        }
        return !versions.contains(version);
    }

    /**
     * Same as isShareTarget but against the shorter direct-share list: null gives false, and the
     * fixed package always matches.
     */
    public boolean isDirectShareApp(String packageName) {
        return packageName != null && (directShareApps.contains(packageName) || packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app"));
    }

    /**
     * Exact, case-sensitive lookup; the set is never null after construction unless
     * setExcludedApps is given null.
     */
    public boolean isExcludedApp(String packageName) {
        return excludedApps.contains(packageName);
    }

    public void setExcludedApps(HashSet<String> apps) {
        this.excludedApps = apps;
    }
    /**
     * Matches when a keyword starts with the typed text, not the other way round, and text of two
     * characters or fewer never matches. Example: "loca" is a prefix of "location", so it returns
     * true. "lo" is too short and returns false. "locations" is longer than every keyword, so it
     * also returns false. Comparison lower-cases both sides, so "LOC" matches as well.
     */
    public boolean matchesLocationKeyword(String text) {
        if (text.length() > 2 && StringUtils2.isNotEmpty(locationKeywords)) {
            for (String keyword : locationKeywords) {
                if (keyword.toLowerCase().startsWith(text.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}
