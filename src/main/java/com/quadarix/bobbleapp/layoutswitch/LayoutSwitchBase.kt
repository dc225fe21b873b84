package com.quadarix.bobbleapp.layoutswitch

import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import io.reactivex.Single

/**
 * What a layout switcher offers: the switch state, the downloaded layouts by language, switching
 * to a layout and the automatic toggle.
 */
abstract class LayoutSwitchBase {
    abstract fun setSwitchEnabled(enabled: Boolean)

    abstract fun getSwitchEnabled(): Boolean

    abstract fun downloadedLayouts(): Single<List<KeyboardLanguageModel>>

    abstract fun switchToLayout(newLayout: LayoutsModel)

    abstract fun tryAutoSwitch(): Boolean
}
