/*
 * Keeps the keyboard's clipboard list in a RecyclerView in step with the clipboard table, and
 * records new clips from the keyboard. setRecyclerView starts each showing: it purges expired
 * unpinned clips, then loads pinned clips followed by the rest and builds a fresh adapter. Pin
 * toggles and new clips write to the database off the main thread, and results come back on the
 * main thread. Every subscription is tracked in mCompositeDisposable so that destroy can cancel
 * pending work.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardInterface
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

/**
 * Keeps the clipboard list shown in a RecyclerView in step with the clipboard database table; all
 * database work runs off the main thread and results come back on the main thread.
 */
class Clipboard(private val mContext: Context, private val clipRemovalTime: Long) :
    ClipboardInterface {
    private var mClipboardRecyclerView: RecyclerView? = null
    private var mAdapter: ClipBoardAdapter? = null
    /**
     * Cleared on each setRecyclerView together with selectedItemMap, so neither carries state from
     * one showing to the next.
     */
    private val pinOrUnpinItem = HashMap<Int, Int>()
    private var mShortcutInterface: ShortcutsInterface? = null
    private val selectedItemMap = HashMap<String, Int>()
    /**
     * Holds the same list instance that initAdapter hands to the adapter.
     */
    private var mDataList: ArrayList<Any> = ArrayList()
    private val mCompositeDisposable = CompositeDisposable()

    fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int) {
        // Only clip rows start a removal; other holder types ignore the swipe.
        if (viewHolder is ClipboardViewholder) {
            mAdapter?.pendingRemoval(position)
        }
    }

    private fun getClipboardData(): List<ClipboardModel> {
        // Pinned rows come first and the getFavourites(false) rows follow, so the adapter shows
        // pinned clips at the top.
        val pinndedItems: ArrayList<ClipboardModel> =
            BobbleRoomDB.getInstance().clipboardDao().getPinned(true) as ArrayList<ClipboardModel>
        pinndedItems.addAll(BobbleRoomDB.getInstance().clipboardDao().getFavourites(false))
        return pinndedItems
    }


    fun insertClipBoardItems(clipBoarditems: String?) {
        Single.fromCallable<List<ClipboardModel>>(Callable {
            // RxJava does not allow a callable to return null, so a null clip ends in onError, and
            // the prefs write and event in onSuccess are skipped.
            if (clipBoarditems == null) return@Callable null
            val clipboard: ClipboardModel? = BobbleRoomDB.getInstance()
                .clipboardDao().getByContent(clipBoarditems)
            // The stored text is trimmed of leading and trailing spaces and control characters, so
            // "  hi\n" is stored as "hi".
            if (clipboard == null) BobbleRoomDB.getInstance()
                .clipboardDao().insert(
                ClipboardModel(clipBoarditems.trim { it <= ' ' }, false)
            ) else {
                // For a clip already in the table, the old row gets a fresh timestamp and an
                // unmarked copy of its text is also inserted.
                val clipboardModelNew = ClipboardModel(clipboard.clipboard, false)
                clipboard.setTimestamp()
                BobbleRoomDB.getInstance().clipboardDao().update(clipboard)
                clipboardModelNew.clipboard = clipboardModelNew.clipboard.trim()
                BobbleRoomDB.getInstance()
                    .clipboardDao().insert(clipboardModelNew)
            }
            ArrayList()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ClipboardModel?>> {
                private var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    mCompositeDisposable.add(d)
                }

                override fun onSuccess(clipboardItem: List<ClipboardModel?>) {
                    // Only this observer drops its own disposable when done; delete removes it
                    // from the composite without disposing it.
                    disposable?.let { mCompositeDisposable.delete(it) }
                    // The non-null assertion holds here, because a null clip never reaches
                    // onSuccess.
                    ClipboardPrefs.getInstance().putClipboard(clipBoarditems!!)
                    ClipboardPrefs.getInstance().apply()
                    ClipboardEventUtil.onNewClipAdd(clipBoarditems)
                }

                override fun onError(e: Throwable) {
                    disposable?.let { mCompositeDisposable.delete(it) }
                    e.printStackTrace()
                }
            })
    }

    override fun itemClick(clipboardModel: ClipboardModel) {
        mShortcutInterface?.onClickOnShortcut(clipboardModel.clipboard, false, "clipboard")
    }

    override fun itemSelected(clipboardModels: List<Any>, position: Int) {
        val clipboardModel = clipboardModels[position] as ClipboardModel
        // Toggles the pin and stamps the time before anything is saved, so updateClipboard writes
        // the new state.
        clipboardModel.isMarked = !clipboardModel.isMarked
        clipboardModel.timestamp = System.currentTimeMillis()
        if (!clipboardModel.isMarked) {
            // The event position is one-based, so the third row reports 3.
            ClipboardEventUtil.onClipUnPinned(position + 1, clipboardModel.clipboard)
        } else {
            ClipboardEventUtil.onClipPinned(position + 1, clipboardModel.clipboard)
        }
        updateClipboard(clipboardModel)
    }

    private fun updateClipboard(shortcuts: ClipboardModel) {
        // The update and the reload run in the same callable, so the list handed to the adapter
        // already reflects the change.
        Single.fromCallable<List<ClipboardModel>>(Callable {
            BobbleRoomDB.getInstance()
                .clipboardDao().update(shortcuts)
            getClipboardData()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Any>> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onSuccess(clipboardModels: List<Any>) {
                    if (mAdapter != null) {
                        // Refreshes the existing adapter in place rather than building a new one;
                        // the call is skipped if no adapter has been built yet.
                        mAdapter!!.updateList(clipboardModels as ArrayList<Any>)
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("error", if (e.message != null) e.message!! else "No Message")
                }
            })
    }

    fun setRecyclerView(recyclerview: RecyclerView, sendEvent: Boolean) {
        mClipboardRecyclerView = recyclerview
        // The purge and setData both run on Schedulers.single(), whose one thread runs tasks in
        // order, so the purge finishes before the load reads the table.
        deleteItemByTime()
        pinOrUnpinItem.clear()
        selectedItemMap.clear()
        // Must run before setData, because initAdapter casts the layout manager to
        // LinearLayoutManager and that cast fails on null.
        initUi()
        setData(sendEvent)
    }

    private fun initUi() {
        mClipboardRecyclerView?.setHasFixedSize(true)
        mClipboardRecyclerView?.layoutManager = LinearLayoutManager(mContext)
    }

    private fun setData(sendEvent: Boolean) {
        // A new adapter is built from each load, so the previous adapter and its state are
        // replaced.
        Single.fromCallable<List<ClipboardModel>>(Callable { getClipboardData() }).subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Any>> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onSuccess(clipboardModels: List<Any>) {
                    val dataList = clipboardModels as ArrayList<Any>
                    initAdapter(dataList)
                    if (sendEvent) {
                        // Counts come from the loaded list; for example, two marked and three
                        // unmarked clips report "2" and "3".
                        var countPinned = 0
                        var countUnPinned = 0
                        for (c in dataList) {
                            if (c is ClipboardModel) {
                                if (c.isMarked) {
                                    countPinned++
                                } else {
                                    countUnPinned++
                                }
                            }
                        }
                        val activeLayoutsModel: LayoutsModel = ActiveLanguagesHolder.getInstance()
                            .activeLayout
                        ClipboardEventUtil.onLandOnClipboard(

                            countPinned.toString(),
                            countUnPinned.toString(),
                            "3",
                            activeLayoutsModel.languageCode,
                            1,
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("error", if (e.message != null) e.message!! else "No Message")
                }
            })
    }

    private fun initAdapter(clipboardModel: ArrayList<Any>) {
        mAdapter = ClipBoardAdapter(clipboardModel, this, mContext, clipRemovalTime)
        val linearLayoutManager =
            mClipboardRecyclerView?.layoutManager as LinearLayoutManager
        mClipboardRecyclerView?.setAdapter(mAdapter)
        mDataList = clipboardModel
    }

    private fun deleteItemByTime() {
        Single.fromCallable(Callable {
            val tempExpiryTime = ClipboardPrefs.getInstance()
                .getKeyboardUnpinnedClipsExpiryTime().toLong() * 1000
            // Passes the current time, the expiry span and false (unpinned) to deleteBetween; the
            // result is the number of rows deleted.
            BobbleRoomDB.getInstance().clipboardDao().deleteBetween(
                System.currentTimeMillis(),
                tempExpiryTime, false
            )
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Int> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onSuccess(integer: Int) {
                    // Logs the count with no space before the text, so five deletions print
                    // "5clipboard deleted".
                    Log.d("msg", "$integer" + "clipboard deleted")
                }

                override fun onError(e: Throwable) {
                    Log.e("Error", if (e.message != null) e.message!! else "No Message")
                }
            })
    }

    fun initShortcutListeners(shortcutsInterface: ShortcutsInterface) {
        mShortcutInterface = shortcutsInterface
    }

    fun removeWhilePressBack() {
        // Delegates to the adapter; nothing happens if no adapter has been built yet.
        mAdapter?.removeWhilePressBack()
    }

    fun destroy() {
        // clear disposes every tracked subscription, so results still pending are dropped, while
        // the composite stays usable for a later setRecyclerView.
        mCompositeDisposable.clear()
    }

    companion object {
        var SELECTED = 1
    }
}
