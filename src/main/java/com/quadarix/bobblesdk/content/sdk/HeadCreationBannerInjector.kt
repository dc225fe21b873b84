/*
 * Base injector for banners that prompt head creation, shown only in portrait while the head
 * module reports that no head has been created. onCreate looks up the head module and watches SELF
 * and FNF heads on the IO scheduler. As soon as a non-empty list arrives on the main thread, the
 * item asks the host to remove it. Without a head module, canInject is always false.
 */
package com.quadarix.bobblesdk.content.sdk

import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjector
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.utils.ContextUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class HeadCreationBannerInjector : ItemInjector() {

  var headModule: HeadModule? = null

  val compositeDisposable = CompositeDisposable()

  override fun onCreate() {
    BobbleCoreSDK.getModule(HeadModule::class.java)?.let { headModule ->
      this.headModule = headModule
      // The subscription is kept in compositeDisposable so that onDestroy can end it.
      compositeDisposable.add(headModule.getHeadManager().getBobbleHeads(
        BobbleHeadManager.Config().withHeadCategories(HeadCategory.SELF, HeadCategory.FNF)
      )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { heads ->
          if (heads.isNotEmpty()) {
            injectorCallbacks.removeItem(this)
          }
        })
    }
  }

  override fun canInject(): Boolean {
    // A missing headModule counts as not injectable, which is why the null case yields false.
    return (headModule?.run { !isAnyHeadCreated() } ?: false) &&
      ContextUtils.isOrientationPortrait(context)
  }

  override fun onDestroy() {
    // dispose rather than clear, so anything added after destruction is disposed immediately.
    compositeDisposable.dispose()
  }

  override fun shouldRunCanInjectOnWorkerThread(): Boolean {
    return false
  }


}
