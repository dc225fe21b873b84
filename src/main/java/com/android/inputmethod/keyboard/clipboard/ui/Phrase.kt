/*
 * Loads the saved phrases from the Room database on an IO thread, appends the default shortcuts,
 * and gives the combined list to a PhraseAdapter on the main thread. setDefaultRecyclerView
 * attaches the list, clears the selection, sets a linear layout and starts the load.
 * initShortcutListeners supplies the ShortcutsInterface that receives taps, add requests and edit
 * requests. The adapter calls back through PhrasesInterface, and long-press and item selection
 * share one set of selected phrase ids. Adapter positions are shifted by headerSize because one
 * leading row comes before the phrases.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.clipboard.interfaces.PhrasesInterface
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardUtils
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class Phrase constructor(mContext: Context) : PhrasesInterface {
    /**
     * Selected phrase ids. Only the keys matter, since every stored value is 0. An empty map means
     * no selection is in progress.
     */
    private val mSelectedItemMap = HashMap<Long, Int?>()
    private var mShortcutInterface: ShortcutsInterface? = null
    private var mPhraseRecyclerView: RecyclerView? = null
    private var mAdapter: PhraseAdapter? = null
    /**
     * Rows placed before the first phrase, so adapter position 1 maps to list index 0.
     */
    private val headerSize = 1
    private val mContext: Context = mContext
    /**
     * Recomputed on every read, so each call builds the defaults again. The location entry leads
     * them: blank until an address is saved, which shows it as the row that asks for the location.
     */
    private val mDefaultShortcuts: MutableList<PhraseModel>?
        get() = ClipboardUtils.defaultShortcuts(mContext).apply {
            add(0, PhraseModel(FontRepliesPrefs.getInstance().savedAddress ?: "").apply {
                isDefault = true
                isLocal = true
            })
        }

    /**
     * Clears the selection before loading, so ids from an earlier list are not carried into the
     * new one.
     */
    fun setDefaultRecyclerView(recyclerView: RecyclerView){
        mPhraseRecyclerView = recyclerView
        mSelectedItemMap.clear()
        initUi()
        setData()
    }

    override fun itemClick(phraseModel: PhraseModel) {
        mShortcutInterface?.onClickOnShortcut(phraseModel.phrase, true, "clipboard")
    }

    /**
     * Starts a selection only when nothing is selected yet, so a long press during a selection is
     * ignored. For example, position 3 selects the phrase at index 2.
     */
    override fun longPressClick(phraseModels: ArrayList<Any>, position: Int) {
        if (mSelectedItemMap.size == 0) {
            val phraseModel = phraseModels[(position - headerSize)] as PhraseModel
            mSelectedItemMap[phraseModel.id] = 0
            phraseModel.temp =
                PhraseAdapter.SELECTED
        }
    }

    /**
     * Toggles one phrase. If its id is selected, the id is removed and the phrase is marked
     * UNSELECTED; otherwise it is marked SELECTED and its id is added.
     */
    override fun itemSelected(phraseModels: MutableList<PhraseModel>, position: Int) {
        if (mSelectedItemMap.containsKey(phraseModels[position - headerSize].id)) {
            mSelectedItemMap.remove(phraseModels[position - headerSize].id)
            phraseModels[position - headerSize].temp =
                PhraseAdapter.UNSELECTED
        } else {
            phraseModels[position - headerSize].temp =
                PhraseAdapter.SELECTED
            mSelectedItemMap[phraseModels[position - headerSize].id] = 0
        }
    }

    /**
     * Drops any selection before the listener opens the add flow.
     */
    override fun phraseItemAddItem() {
        mSelectedItemMap.clear()
        mShortcutInterface?.onAddShortcut()
    }

    private fun initUi() {
        //init recyclerview
        mPhraseRecyclerView?.setHasFixedSize(true)
        mPhraseRecyclerView?.layoutManager = LinearLayoutManager(mContext)
    }

    /**
     * The query runs on Schedulers.io and results arrive on the main thread, so onNext can touch
     * views.
     */
    private fun setData() {
        Observable.fromCallable {
            BobbleRoomDB.getInstance().layoutsDao.getAll()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<PhraseModel>> {
                override fun onNext(phrases: List<PhraseModel>) {
                    var shortcutCount = 0
                    val phraseModels = phrases as ArrayList<PhraseModel>
                    val mShortcuts: MutableList<PhraseModel>? =
                        mDefaultShortcuts
                    // Defaults go after the database rows, and shortcutCount records how many
                    // there are. For example, 5 saved rows and 4 defaults give 9 items with a
                    // count of 4.
                    if (mShortcuts?.isNotEmpty() == true) {
                        phraseModels.addAll(mShortcuts)
                        shortcutCount = mShortcuts.size
                    }
                    var theme: Theme? = CurrentKeyboardTheme.getInstance().theme
                    // Loads a default theme when none is current, then reads it again, so the
                    // adapter always gets a light or dark flag.
                    if (theme == null) {
                        // no theme loaded yet: load one, then read it again
                        CurrentKeyboardTheme.getInstance().applyDefaultTheme(mContext, 461)
                        theme = CurrentKeyboardTheme.getInstance().theme
                    }
                    // The adapter is built only once. Later loads keep its first theme and
                    // shortcut count and replace only the list through updateList.
                    if (mAdapter == null) {
                        mAdapter =  PhraseAdapter(this@Phrase,theme!!.isLightTheme,mContext, shortcutCount, mShortcuts!!)
                    }
                    mAdapter!!.updateList(phraseModels)
                    (mPhraseRecyclerView?.layoutManager as LinearLayoutManager)
                    mPhraseRecyclerView?.adapter = mAdapter
                }

                // Errors are only logged, and the list keeps whatever it showed before.
                override fun onError(e: Throwable) {
                    Log.d("error", e.message ?: "No Message"
                    )
                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }


    fun initShortcutListeners(shortcutsInterface: ShortcutsInterface) {
        mShortcutInterface = shortcutsInterface
    }

    override fun onEditShortcut(id: Long, originalPhrase: String, position: Int) {
        mShortcutInterface?.onEditShortcut(id, originalPhrase, position)
    }

    /**
     * Only PhraseViewHolder rows are passed to the adapter's pendingAction; swipes on other
     * holders do nothing.
     */
    fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int) {
        if (viewHolder is PhraseViewHolder) {
            mAdapter?.pendingAction(position)
        }
    }

}
