/*
 * Creates optional feature implementations by class name through reflection, so callers depend
 * only on the interfaces. Each private Dependency pairs a fully qualified class name with the
 * constructor parameter types to look up. The public factories pass one Dependency and their
 * arguments to newInstance, which returns null on any failure. exists checks ahead of time whether
 * a mapped implementation is loadable, and getObjectInstance fetches a Kotlin object singleton by
 * name.
 */
package com.quadarix.bobblesdk.core

import android.content.Context
import android.util.AttributeSet

import com.quadarix.bobblesdk.core.interfaces.BobbleFSTTransliterator
import com.quadarix.bobblesdk.core.interfaces.ai_predictions.NativeDictionary
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.interfaces.promotional_offers.BobblePromotionalOffersView
import com.quadarix.bobblesdk.core.utils.BLog

import java.util.Locale

object DependencyResolver {

    private val TRANSLITERATION =
        Dependency("com.quadarix.bobbleapp.translitrationG2pfst.BobbleFSTTransliteratorImpl")
    private val CHOOSE_HEAD_VIEW =
        Dependency(
            className = "com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl",
            constructor = arrayOf(Context::class.java, ChooseHeadView.ThemeParams::class.java)
        )
    private val BOBBLE_PROMOTIONAL_OFFERS_VIEW =
        Dependency(
            className = "com.quadarix.bobblesdk.promotional_offers.sdk.views.BobblePromotionalOffersViewImpl",
            constructor = arrayOf(Context::class.java, AttributeSet::class.java)
        )
    private val HEAD_FLOATING_ICON =
        Dependency(
            className = "com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl",
            constructor = arrayOf(Context::class.java)
        )
    /**
     * Long::class.java and Boolean::class.java are the primitive long and boolean types, so the
     * target constructor must declare primitives here; reflection unboxes the boxed arguments
     * passed in.
     */
    private val NATIVE_DICTIONARY = Dependency(
        className = "com.android.inputmethod.latin.NativeDictionaryImpl",
        constructor = arrayOf(
            String::class.java,
            Long::class.java,
            Long::class.java,
            Boolean::class.java,
            Locale::class.java,
            String::class.java
        )
    )

    /**
     * Used only by exists. It has four entries and none for BobblePromotionalOffersView, so exists
     * returns false for that type.
     */
    private val IMPLEMENTATION_CLASS_MAP = mapOf(
        BobbleFSTTransliterator::class.java to TRANSLITERATION,
        ChooseHeadView::class.java to CHOOSE_HEAD_VIEW,
        HeadFloatingIcon::class.java to HEAD_FLOATING_ICON,
        NativeDictionary::class.java to NATIVE_DICTIONARY
    )

    @JvmStatic
    fun newHeadFloatingIcon(context: Context): HeadFloatingIcon? {
        return newInstance<HeadFloatingIcon>(HEAD_FLOATING_ICON, context)
    }

    @JvmStatic
    fun newBobblePromotionalOffersView(context: Context): BobblePromotionalOffersView? {
        // The explicit null fills the AttributeSet slot. This keeps the argument list non-empty,
        // so newInstance takes the constructor path rather than the no-arg one.
        return newInstance<BobblePromotionalOffersView>(
            BOBBLE_PROMOTIONAL_OFFERS_VIEW,
            context,
            null
        )
    }

    @JvmStatic
    fun newNativeDictionary(
        filename: String,
        offset: Long,
        length: Long,
        useFullEditDistance: Boolean,
        locale: Locale?,
        dictType: String
    ): NativeDictionary? {
        return newInstance<NativeDictionary>(
            NATIVE_DICTIONARY,
            filename,
            offset,
            length,
            useFullEditDistance,
            locale,
            dictType
        )
    }

    @JvmStatic
    fun newBobbleFSTTransliterator(): BobbleFSTTransliterator? {
        return newInstance(TRANSLITERATION)
    }

    @JvmStatic
    fun newChooseHeadView(
        context: Context,
        themeParams: ChooseHeadView.ThemeParams? = null
    ): ChooseHeadView? {
        // themeParams may be null, but it still counts as an argument, so the two-parameter
        // constructor is used.
        return newInstance(CHOOSE_HEAD_VIEW, context, themeParams)
    }

    /**
     * Returns true if the implementation class registered for [classType] is present at runtime.
     */
    @JvmStatic
    fun exists(classType: Class<*>): Boolean {
        return try {
            // A missing map entry returns false from the function directly. A class absent at
            // runtime makes Class.forName throw, and the catch turns that into false.
            Class.forName(IMPLEMENTATION_CLASS_MAP[classType]?.className ?: return false)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * An empty vararg selects the public no-arg constructor. Otherwise the arguments go in order
     * to the constructor whose exact parameter types are in dependency.constructor. Any exception
     * is logged and null returned.
     */
    private fun <T> newInstance(dependency: Dependency, vararg objects: Any?): T? {
        var t: T? = null
        try {
            val clazz = Class.forName(dependency.className)
            t = if (objects.isEmpty()) {
                clazz.newInstance()
            } else {
                val constructor = clazz.getConstructor(*dependency.constructor)
                constructor.newInstance(*objects)
            } as T
        } catch (exp: Exception) {
            BLog.printStackTrace(exp)
        }
        return t
    }

    fun <T> getObjectInstance(className: String): T? {
        return try {
            // objectInstance is null for an ordinary class, and lookup failures also give null.
            Class.forName(className).kotlin.objectInstance as? T
        } catch (exp: Exception) {
            null
        }
    }

    class Dependency(
        var className: String,
        var constructor: Array<Class<*>> = emptyArray()
    )

}
