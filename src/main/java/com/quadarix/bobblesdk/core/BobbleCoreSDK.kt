/*
 * Acts as the process-wide entry point that initialises the core SDK and then every optional
 * feature module it can resolve, and forwards app-level calls to the host's CrossAppInterface.
 * initialise must run first: it fills the lateinit fields, creates the core's storage directories
 * and chains an RxJava error handler. Only then does it resolve modules by class name and pass
 * each one to initModule. Registered modules are kept in modules, which getModule searches and
 * which runPeriodicUpdaters, handleUserConfig and resetLoginCredentials fan out to. Most of the
 * remaining functions delegate straight to the app controller.
 */
package com.quadarix.bobblesdk.core

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build

import androidx.core.os.UserManagerCompat
import androidx.work.WorkManager

import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import com.quadarix.bobblesdk.core.moshi.ColorAdapter
import com.quadarix.bobblesdk.core.moshi.DateTimeAdapter
import com.quadarix.bobblesdk.core.moshi.KotlinRegexAdapter
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil

import io.reactivex.plugins.RxJavaPlugins

import okhttp3.OkHttpClient

import org.json.JSONObject

/**
 * Provider of Core BobbleSDK APIs
 */
object BobbleCoreSDK : BobbleModule() {
    /**
     * Holds the application-level context taken from whatever context is passed to initialise, so
     * no Activity is retained; every storage lookup below starts from it.
     */
    @JvmStatic
    internal lateinit var applicationContext: Context
    lateinit var config: BobbleCoreConfig
    lateinit var crossAppInterface: CrossAppInterface
    lateinit var moshi: Moshi
    lateinit var okHttpClient: OkHttpClient

    /**
     * Order matters here: the lateinit fields must be set before initBobbleModules, because
     * initModule reads applicationContext and config. A config without an okHttpClient gets a
     * fresh default client.
     */
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext.applicationContext
        this.config = config
        crossAppInterface = config.crossAppInterface
        okHttpClient = config.okHttpClient ?: OkHttpClient()

        // Since this object reports boot-aware support, on API 24+ its files and cache live in
        // device-protected storage, which is readable before the user first unlocks; older
        // versions use normal credential storage.
        val updatedContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && supportsBootAwareMode()) {
            applicationContext.createDeviceProtectedStorageContext()
        } else {
            applicationContext
        }

        rootDir = FileUtil.join(updatedContext.filesDir, getCodeName())
        cacheDir = FileUtil.join(updatedContext.cacheDir, getCodeName())
        // Moshi is rebuilt on each initialise with custom adapters for colors, date-times and
        // Kotlin regexes; the Gson from getGson comes from the app controller instead.
        moshi = Moshi.Builder()
            .add(ColorAdapter())
            .add(DateTimeAdapter())
            .add(KotlinRegexAdapter())
            .build()

        FileUtil.mkdirs(rootDir)
        FileUtil.mkdirs(cacheDir)

        initRxJava()
        initBobbleModules()
    }

    /**
     * The previously installed handler is wrapped rather than replaced, so existing RxJava error
     * handling still runs after the error is logged.
     */
    private fun initRxJava() {
        val oldErrorHandler = RxJavaPlugins.getErrorHandler()
        RxJavaPlugins.setErrorHandler(RxCrashHandler(oldErrorHandler))
    }

    /**
     * Fully qualified names of optional modules; list order sets initialisation order and so
     * decides which module getModule returns first when several match.
     */
    private val listOfBobbleModule = listOf(
        "com.quadarix.bobblesdk.content.sdk.BobbleContentSDK",
        "com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK",
        "com.quadarix.bobbleapp.nativeapi.sdk.BobbleNativeApiSDK",
        "com.quadarix.bobblesdk.intent.sdk.BobbleIntentSDK",
        "com.quadarix.super_app_module.SuperAppSDK",
        "com.quadarix.bobblesdk.ai_predictions.sdk.BobbleAIPredictionSDK",
        "com.quadarix.bobblesdk.promotional_offers.PromotionalOffersSDK",
        "com.quadarix.bobblesdk.bobble_native_ads.sdk.BobbleNativeAdsSDK"
    )

    /**
     * Starts empty and is filled only by initModule, so it holds just the modules resolved and
     * initialised in this process.
     */
    @JvmStatic
    val modules: MutableList<BobbleModule> = mutableListOf()

    private fun initBobbleModules() {
        // A name that DependencyResolver cannot turn into an instance yields null and is skipped;
        // modules without boot-aware support are not initialised here but handed as a callback to
        // runInBootAwareMode.
        listOfBobbleModule.forEach { clazzName->
            val module = DependencyResolver.getObjectInstance(clazzName) as BobbleModule?
            if(module != null) {
                if (module.supportsBootAwareMode()) {
                    initModule(module)
                } else {
                    BobbleCoreSDK.crossAppInterface.runInBootAwareMode {
                        initModule(module)
                    }
                }
            }
        }
    }

    /**
     * Adds the module to modules before initialising it, places its directories in
     * device-protected storage only when it supports boot-aware mode on API 24+, then calls
     * initialise and afterwards seedDefaultValues; the module always receives the plain
     * application context, not the storage context.
     */
    internal fun initModule(module: BobbleModule) {
        modules.add(module)

        BobbleCoreSDK.apply {
            val updatedContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && module.supportsBootAwareMode()) {
                applicationContext.createDeviceProtectedStorageContext()
            } else {
                applicationContext
            }

            module.rootDir = FileUtil.join(updatedContext.filesDir, module.getCodeName())
            module.cacheDir = FileUtil.join(updatedContext.cacheDir, module.getCodeName())

            FileUtil.mkdirs(module.rootDir)
            FileUtil.mkdirs(module.cacheDir)

            module.initialise(applicationContext, config)
            module.seedDefaultValues()
        }
    }

    /**
     * Gets initialised module by [moduleClass]
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> getModule(moduleClass: Class<T>): T? {
        // Returns the first registered module whose class is moduleClass or a subtype of it, so an
        // interface can be passed; null when nothing matches, including before initialise.
        modules.forEach {
            if (moduleClass.isAssignableFrom(it::class.java)) {
                return it as T
            }
        }
        return null
    }

    @JvmStatic
    fun getDefaultSharedPreferences(prefName: String?, mode: Int): SharedPreferences {
        try {
            // On API 24+ the named file is moved from credential storage into device-protected
            // storage on every call before it is opened; a failed move is only logged and the
            // device-protected file is opened anyway.
            val sharedPrefs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                applicationContext.createDeviceProtectedStorageContext().apply {
                    if (!moveSharedPreferencesFrom(BobbleCoreSDK.applicationContext, prefName)) {
                        BLog.d("BobbleCore", "Failed to migrate shared preferences")
                    }
                }
            } else {
                applicationContext
            }.getSharedPreferences(prefName, mode)

            return sharedPrefs
        } catch (e: Exception) {
            // Any exception falls through to opening the preferences from the normal application
            // context.
            e.printStackTrace()
        }

        return applicationContext.getSharedPreferences(prefName, mode)
    }

    fun getWorkManager(): WorkManager? {
        // WorkManager is returned only once the user has unlocked the device; during direct boot
        // callers get null and must handle it.
        return if (UserManagerCompat.isUserUnlocked(applicationContext)) {
            WorkManager.getInstance(applicationContext)
        } else {
            null
        }
    }

    override fun runPeriodicUpdaters(forced: Boolean) {
        // The core's own updaters run first, then each module's in registration order; an
        // exception from one module stops the remaining ones.
        super.runPeriodicUpdaters(forced)

        modules.forEach {
            it.runPeriodicUpdaters(forced)
        }
    }

    override fun handleUserConfig(response: JSONObject) {
        modules.forEach {
            // Each module is guarded separately, so one failing config handler does not keep the
            // others from receiving the response.
            try {
                it.handleUserConfig(response)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    override fun resetLoginCredentials() {
        modules.forEach {
            it.resetLoginCredentials()
        }
    }

    /**
     * Read from config on each access, so it is null whenever the config supplies no font manager.
     */
    val fontDownloader: FontManager?
        get() = config.fontManager

    override fun getCodeName() = "bobble-core"

    /**
     * Returning true makes initialise place the core's directories in device-protected storage on
     * API 24+.
     */
    override fun supportsBootAwareMode() = true

    fun getAppController() = crossAppInterface

    /**
     * To log a BobbleSDK event
     */
    fun logEvent(
        eventType: String?,
        eventAction: String?,
        screenAt: String?,
        data: String?,
        logMultiple: Boolean = false
    ) {
        getAppController().logEvents(
            eventType, eventAction,
            screenAt, data, logMultiple
        )
    }

    /**
     * To fetch App Name
     */
    @JvmStatic
    fun getAppName() = getAppController().getAppName()

    /**
     * To fetch Advertise Id
     */
    fun getAdvertisingId() = getAppController().getAdvertisingId()

    /**
     * To check if limit ad tacking is enabled
     */
    fun isLimitAdTrackingEnabled() = getAppController().isLimitAdTrackingEnabled()

    /**
     * To get the builder of params sent with API calls
     */
    @JvmStatic
    fun getApiParamsBuilder() = getAppController().getApiParamsBuilder()

    /**
     * To check if events can be logged
     */
    @JvmStatic
    fun canLogEvents() = getAppController().canLogEvents()

    /**
     * To log an exception
     */
    @JvmStatic
    fun logException(tag: String, exception: Throwable) =
        getAppController().logException(tag, exception)

    /**
     * To get current package name
     */
    @JvmStatic
    fun getCurrentPackageName(isKeyboardView: Boolean) =
        getAppController().getCurrentPackageName(isKeyboardView)

    /**
     * Get Session ID
     */
    @JvmStatic
    fun getSessionId(isKeyboardView: Boolean) = getAppController().getSessionId(isKeyboardView)

    /**
     * Get basic font for [otfText]
     */
    @JvmStatic
    fun getBasicFont(otfText: String) = getAppController().getBasicFont(otfText)

    /**
     * To send the intent that opens the keyboard
     */
    @JvmStatic
    fun sendOpenKeyboardIntent(sourceIntent: Intent?) = getAppController().sendOpenKeyboardIntent(sourceIntent)


    /**
     * To modify intent to deep link into keyboard app
     */
    @JvmStatic
    @JvmOverloads
    fun modifyActivityIntentForKeyboard(intent: Intent, @KeyboardDeepLink deepLink: Int? = null) {
        getAppController().modifyActivityIntentForKeyboard(intent, deepLink)
    }

    /**
     * To get current app version
     */
    @JvmStatic
    fun getVersion() = getAppController().getVersion()

    /**
     * To perform Vibration
     */
    @JvmStatic
    fun performVibration() = getAppController().performVibration()

    /**
     * To get App Version
     */
    fun appVersion(): Int {
        // Same value as getVersion, exposed as a non-static function returning Int.
        return getAppController().getVersion()
    }

    fun getGson() : Gson{
        return getAppController().getGson()
    }
}
