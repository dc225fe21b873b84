/*
 * Feeds a RecyclerView of quick-reply phrases in the keyboard. Adapter position 0 is a header, and
 * every later position p reads mPhraseList[p - headerSize]. That list holds PhraseModel rows plus
 * "banner" String markers, which are inserted as banner ads finish loading. updateList replaces
 * the data and rebuilds mAdManagerList, whose indices must stay aligned with mPhraseList;
 * onAdLoadSuccess inserts a manager and a marker into both lists at the same index. Location rows
 * show an address that is either saved in FontRepliesPrefs or fetched live and reverse-geocoded.
 * swipedPosition, set by a long press or by pendingAction, switches one row to its edit/delete
 * layer.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import com.quadarix.bobbleapp.util.StringUtils2

import com.quadarix.bobbleapp.util.AppConstants2

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.Address
import android.location.Location
import android.os.Handler
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.PhrasesInterface
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.utill.LocationInterface
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.nativead.AdLoadListener
import com.quadarix.bobbleapp.nativead.AdManager
import com.quadarix.bobbleapp.nativead.BannerAdViewHolder
import com.quadarix.bobbleapp.nativead.BannerBobbleAdViewHolder
import com.quadarix.bobbleapp.nativead.ResourceReadyListener
import com.quadarix.bobbleapp.executor.TaskExecutor
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs
import com.quadarix.bobbleapp.prefs.QuickReplyStore
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.AppConstants
import com.quadarix.bobbleapp.util.LocationUtils
import com.quadarix.bobbleapp.util.ShareUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.util.ToastHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PhraseAdapter(mPhrasesInterface: PhrasesInterface, mIsLightMode: Boolean?, mContext: Context, defaultPhaseListSize: Int, mDefaultPhraseModelsList: List<PhraseModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    AdLoadListener, ResourceReadyListener {
  /**
   * Recommended phrases that sit after the user's own phrases. Its first element marks where the
   * "recommended" title appears, and deleteIds appends the whole list again after each reload.
   */
  private val mDefaultPhraseModelsList: List<PhraseModel>
  /**
   * Backing data: PhraseModel rows and "banner" markers. getItemCount is this list's size plus
   * headerSize.
   */
  private var mPhraseList: ArrayList<Any>
  private var mPhrasesInterface: PhrasesInterface
  internal var mContext: Context
  /**
   * Number of list entries between banner slots, read once in init from the ad-interval setting.
   */
  private val mAdsIndexInterval: Int
  /**
   * Index in mPhraseList where the next loaded banner goes. It starts at interval minus 1, so with
   * an interval of 5 the first banner lands at index 4 and the next at 9.
   */
  private var adsListCurrentPos = 0
  /**
   * Address text for the location row, prefixed with mCurrentLocationText. It stays empty until it
   * is restored from prefs or geocoded.
   */
  private var mAddress: String
  private var mCity: String
  /**
   * Map link built from mLatitude and mLongitude. When both this and mAddress are non-empty, the
   * location row skips the live fetch.
   */
  private var mMapLink: String
  /**
   * Adapter position of the last attached BannerBobbleAdViewHolder, or -1 until one attaches. It
   * is the position used for displayed-ad tracking.
   */
  private var BANNER_AD_POSITION = 0

  /**
   * Last value reported to onResourceReady. sendAdsEvents records a display only while this is
   * true.
   */
  private var isResourceReady = false

  /**
   * Set to 1 in init, for the header row at adapter position 0.
   */
  private val headerSize: Int
  /**
   * Adapter position whose row shows its edit/delete layer (demoBg) instead of the normal text; -1
   * means no row.
   */
  private var swipedPosition: Int = 0

  private var mAdManagerList: ArrayList<AdManager> = arrayListOf()
  /**
   * Subscription for the latest reverse-geocoding request. It is disposed whenever any holder
   * detaches.
   */
  private var mDisposable: Disposable? = null
  private var mIsLightMode: Boolean? = null
  /**
   * The localized title followed by ": ". It is used as the prefix of mAddress and is the part
   * bolded in the shown address.
   */
  private var mCurrentLocationText: String
  private var mAddNowText: String
  private var mEnableLocationText: String
  private var mCurrentLocationShareText: String? = null
  /**
   * Number of default phrases at the end of the list. mPhaseListSize minus this gives the
   * user-created count, e.g. 7 phrases with 3 defaults leaves 4 created.
   */
  private var mDefaultPhaseListSize = 0

  /**
   * Phrase count from the last updateList call; banners inserted afterwards are not counted.
   */
  private var mPhaseListSize = 0

  private val mPrefs: FontRepliesPrefs = FontRepliesPrefs.getInstance()
  /**
   * Id of the keyboard's current input field, captured at construction and put into the permission
   * and GPS intents.
   */
  private val mFieldId: Int

  /**
   * Last known coordinates, taken from prefs in init or from the live fix. They stay 0.0 until one
   * of those sets them.
   */
  private var mLatitude = 0.0

  private var mLongitude = 0.0
  /**
   * Geocoder result from the last live fix. While it is null, a share tap runs a fresh lookup only
   * to log the event.
   */
  private var mCurrentAddress: List<Address>? = null

  /**
   * Replaces all rows and closes any open swipe. Banners inserted earlier are dropped because the
   * list is cleared, and addAdManagers then starts new loads for them.
   */
  fun updateList(strings: ArrayList<PhraseModel>) {
    swipedPosition = -1
    mPhraseList.clear()
    mPhraseList.addAll(strings)
    mPhaseListSize = strings.size
    // Must run after the list is filled, because it sizes mAdManagerList from mPhraseList.
    addAdManagers()
    notifyDataSetChanged()
  }

  /**
   * Destroys the old managers and adds one plain AdManager per list entry, so indices line up with
   * mPhraseList. It then resets the insert point and starts one banner load per interval step,
   * with this adapter as the listener. With 12 entries and an interval of 5, loads start for i =
   * 0, 5 and 10, so three in total. The interval must be positive, because step rejects zero or
   * less.
   */
  private fun addAdManagers() {
    for (adManager in mAdManagerList) {
      adManager.destroy()
    }
    mAdManagerList.clear()
    // Reset so that banners loaded after this rebuild are inserted starting again at index
    // interval minus 1.
    adsListCurrentPos = BobbleApp.getInstance().settings.getAdsInterval(AppConstants2.ShareTarget.KEYBOARD, "quick_reply").get().toInt() - 1
    for (i in 0 until mPhraseList.size) {
      mAdManagerList.add(AdManager())
    }
    for (i in 0 until mPhraseList.size step mAdsIndexInterval) {
      AdManager().initAds(-1, "quick_reply", "QuickReplyTab", "", AppConstants2.ShareTarget.KEYBOARD,
        this, false, true, false)
    }
  }


  /**
   * Banner and location view types return their own holders straight away. Only the phrase type
   * and the header (the else branch) reach PhraseViewHolder, which receives the view type to tell
   * the two apart.
   */
  override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val itemView: View = when (i) {
      ITEM_BOBBLE_BANNER_AD -> {
        val view = inflater.inflate(R.layout.layout_banner_ad, parent, false)
        return BannerBobbleAdViewHolder(mContext, view, AppConstants2.ShareTarget.KEYBOARD, "quick_reply", this)
      }
      ITEM_APPNEXT_BANNER_AD -> {
        val view = inflater.inflate(R.layout.layout_banner_ad, parent, false)
        return BannerAdViewHolder(mContext, view, AppConstants2.ShareTarget.KEYBOARD, "quick_reply")
      }
      ITEM_LOCATION_AVAILABLE -> {
        return LocationAvailableHolder(inflater.inflate(R.layout.item_location_available, parent, false))
      }
      ITEM_LOCATION_NOT_AVAILABLE -> {
        return LocationNotAvailableHolder(inflater.inflate(R.layout.item_loaction_not_available, parent, false))
      }
      ITEMS -> inflater.inflate(R.layout.phrase_single_item, parent, false)
      else -> inflater.inflate(R.layout.my_phrase_header, parent, false)
    }
    return PhraseViewHolder(itemView, i, mPhrasesInterface, mIsLightMode, mContext)
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder.itemViewType) {
      ITEMS -> {
        val viewHolder = holder as PhraseViewHolder
        // Position 0 is the header, so only later positions map into mPhraseList.
        if (position > 0) {
          val phrase = mPhraseList[position - headerSize] as PhraseModel

          viewHolder.mPhraseTextView.text = phrase.phrase
          viewHolder.mPhraseTextView_demo.text = phrase.phrase

          // The title shows on row 1 and on the first recommended phrase, which is found by
          // equality with the first default model.
          viewHolder.tvTitle.visibility = if (position == 1 || !mDefaultPhraseModelsList.isEmpty() && phrase == mDefaultPhraseModelsList[0]) View.VISIBLE else View.GONE

          // "Created" appears only when user phrases exist and this is row 1. Otherwise the first
          // default gets "recommended"; with no created phrases, row 1 is that default itself.
          viewHolder.tvTitle.text = if (mPhaseListSize - mDefaultPhaseListSize > 0 && position == 1)
            mContext.resources?.getString(R.string.created)
          else if (!mDefaultPhraseModelsList.isEmpty() && phrase == mDefaultPhraseModelsList[0])
            mContext.resources.getString(R.string.recommended)
          else
            ""

          // The swiped row swaps its normal layers for the edit/delete layer. Every other row is
          // reset explicitly, because holders are recycled.
          if (swipedPosition == position) {
            viewHolder.foregroundView.visibility = View.GONE
            viewHolder.backgroundView.visibility = View.GONE
            viewHolder.demoBg.visibility = View.VISIBLE
          } else {
            viewHolder.foregroundView.visibility = View.VISIBLE
            viewHolder.backgroundView.visibility = View.VISIBLE
            viewHolder.demoBg.visibility = View.GONE
          }

          // Every bind marks the phrase SELECTED and reports the whole list, with this holder's
          // position, to the interface.
          phrase.temp = SELECTED
          mPhrasesInterface.longPressClick(mPhraseList, viewHolder.adapterPosition)

          // Returning false lets the long-click listener still receive the gesture. An ACTION_UP
          // less than 200 ms after the down counts as a tap: it sends the phrase and redraws the
          // row that was swiped.
          viewHolder.foregroundView.setOnTouchListener { v, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
              if (motionEvent.eventTime - motionEvent.downTime < 200) {
                // It was a tap
                QuickReplyEventUtil.onQuickItemClickForShare(position, phrase.phrase)

                mPhrasesInterface.itemClick(phrase)
                // The old value is copied before the reset, so the row that was open gets redrawn.
                val i = swipedPosition
                swipedPosition = -1
                notifyItemChanged(i)
              }
            }

            return@setOnTouchListener false
          }

          // A long press opens this row's edit/delete layer, and the full refresh closes any other
          // open row.
          viewHolder.foregroundView.setOnLongClickListener {
            swipedPosition = position
            notifyDataSetChanged()
            true
          }

          // Tapping the text inside the edit layer closes that layer again.
          viewHolder.demoBg.findViewById<TextView>(R.id.tv_phrases_textView_view)
            .setOnClickListener {
              viewHolder.foregroundView.visibility = View.VISIBLE
              viewHolder.backgroundView.visibility = View.VISIBLE
              viewHolder.demoBg.visibility = View.GONE
              swipedPosition = -1
              notifyDataSetChanged()
            }

          viewHolder.demoBg.findViewById<ImageView>(R.id.delete_icon)
            .setOnClickListener {
              // deleteIds reloads and rebuilds the whole list, so nothing is removed locally here.
              deleteIds(phrase)
              QuickReplyEventUtil.onQuickReplyDeleteClick(phrase.phrase, position)
            }

          viewHolder.demoBg.findViewById<ImageView>(R.id.edit_icon)
            .setOnClickListener {

              QuickReplyEventUtil.onQuickReplyEdit(phrase.phrase, position)
              // Editing is refused in landscape. Otherwise a phrase counts as user-created when
              // fewer PhraseModels than the created count come before it, and only then is its id
              // passed; defaults get -1. With 4 created phrases, a row with 2 phrases before it
              // passes its id, and a row with 4 before it passes -1.
              if (mContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ToastHelper.getInstance()
                  .showToast(mContext.resources.getString(R.string.switch_portait_edit_reply))
              } else if (mPhaseListSize - mDefaultPhaseListSize > 0 && mPhraseList.subList(0, viewHolder.adapterPosition - headerSize).count { it is PhraseModel } < mPhaseListSize - mDefaultPhaseListSize)
                mPhrasesInterface.onEditShortcut(phrase.id, phrase.phrase, position)
              else
                mPhrasesInterface.onEditShortcut(-1, phrase.phrase, position)
            }

          // The swipe hint appears on row 1 only, at most once per kind: for a created phrase if
          // that flag is unset, otherwise for a default phrase. The flag is saved before the
          // animation starts, so later binds skip the hint.
          if (position == 1 && (!ClipboardPrefs.getInstance().isSwipedOnceDefaultPhrase || !ClipboardPrefs.getInstance().isSwipedOnceCreatePhrase) && phrase.temp == SELECTED) {
            if (isCreatedQR(viewHolder) && !ClipboardPrefs.getInstance().isSwipedOnceCreatePhrase) {
              ClipboardPrefs.getInstance().putSwipedCreatedPhrase(true)
              showSwipeTuts(viewHolder.foregroundView)
            } else if (!ClipboardPrefs.getInstance().isSwipedOnceDefaultPhrase) {
              ClipboardPrefs.getInstance().putSwipedDefaultPhrase(true)
              showSwipeTuts(viewHolder.foregroundView)
            }
            ClipboardPrefs.getInstance().apply()
          }

          // Default phrases hide the delete controls in both layers and user phrases show them.
          // The visibility is set on every bind because holders are recycled.
          if (mPhraseList[position - 1] is PhraseModel) {
            if ((mPhraseList[position - 1] as PhraseModel).isDefault) {
              viewHolder.demoBg.findViewById<ImageView>(R.id.delete_icon).visibility = View.GONE
              viewHolder.demoBg.findViewById<View>(R.id.view_separator_demo).visibility = View.GONE
              viewHolder.backgroundView.findViewById<ImageView>(R.id.delete_icon_view).visibility = View.GONE
              viewHolder.backgroundView.findViewById<View>(R.id.view_separator).visibility = View.GONE
            } else {
              viewHolder.demoBg.findViewById<ImageView>(R.id.delete_icon).visibility = View.VISIBLE
              viewHolder.demoBg.findViewById<View>(R.id.view_separator_demo).visibility = View.VISIBLE
              viewHolder.backgroundView.findViewById<ImageView>(R.id.delete_icon_view).visibility = View.VISIBLE
              viewHolder.backgroundView.findViewById<View>(R.id.view_separator).visibility = View.VISIBLE
            }
          }
        }
      }
      ITEM_BOBBLE_BANNER_AD -> {
        // Binds only when the entry really is a "banner" marker.
        if (holder is BannerBobbleAdViewHolder && isBannerAdPosition(position)) {
          setUpBannerBobbleAdViewHolder(holder, position)
        }
      }
      ITEM_APPNEXT_BANNER_AD -> {
        if (holder is BannerAdViewHolder && isBannerAdPosition(position)) {
          setUpBannerAppNextViewHolder(holder, position)
        }
      }
      ITEM_LOCATION_AVAILABLE -> {
        // The list index comes from the holder's adapter position minus the header.
        val realPosition = holder.getAdapterPosition() - headerSize
        val phrase: PhraseModel = mPhraseList.get(realPosition) as PhraseModel
        if (holder is LocationAvailableHolder) {
          // When a saved address and link both exist, no fetch is needed. The link goes inline
          // when the address no longer contains the current title text, compared ignoring case.
          if (!StringUtils2.isEmpty(mAddress) && !StringUtils2.isEmpty(this.mMapLink)) {
            setLocationData(holder, phrase, !mAddress.trim()
                .contains(mCurrentLocationText, true))
          } else {
            getLiveLatLng(holder, phrase, realPosition)
          }
          // mIsLightMode must be non-null here, or the !! throws.
          holder.tvRecommended.setTextColor(if (mIsLightMode!!) ContextCompat.getColor(mContext, com.stories.R.color.black) else ContextCompat.getColor(mContext, com.stories.R.color.white))
        }
      }
      ITEM_LOCATION_NOT_AVAILABLE -> {
        if (holder is LocationNotAvailableHolder) {
          // Handles three cases. Without permission, it opens a permission request and shows a
          // toast if that request can't start. With GPS off, it clears the location flag and asks
          // for GPS. When both are ready, it clears the flag and gives the phrase non-blank text,
          // so the row turns into a location-available row whose bind fetches the location.
          holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
              if (!ShareUtils2.hasLocationPermission(mContext, true)) {
                val intent = Intent()
                intent.putExtra("from", "quick_reply")
                intent.putExtra("field_id", mFieldId)
                intent.putExtra("QuickReplyTab", 1)
                if (!LocationUtils.requestLocationPermission(intent)) {
                  ToastHelper.getInstance().showToast(mEnableLocationText)
                } else {
                  QuickReplyEventUtil.onLocationPermissionShown()
                }
              } else if (!ShareUtils.isGpsEnabled(mContext)) {
                // The flag is cleared before the GPS prompt; the post below re-taps the row only
                // while the flag is true.
                BobbleApp.getInstance().settings.locationPref.setValue(false)
                QuickReplyEventUtil.onFailGetAddress("GPS disable", "quick_reply")

                val intent = Intent()
                intent.putExtra("from", "quick_reply")
                intent.putExtra("field_id", mFieldId)
                intent.putExtra("QuickReplyTab", 1)
                QuickReplyEventUtil.onLocationPermissionShown()
                LocationUtils.enableGps(intent)
              } else {
                BobbleApp.getInstance().settings.locationPref.setValue(false)
                val phrase = mPhraseList[holder.adapterPosition - 1] as PhraseModel
                // Any non-blank text flips the row type in getItemViewType. The real text is
                // written later by setLocationData.
                phrase.phrase = "y"
                notifyItemChanged(holder.adapterPosition)
              }
            }
          })
          holder.tvRecommended.setTextColor(if (mIsLightMode!!) ContextCompat.getColor(mContext, com.stories.R.color.black) else ContextCompat.getColor(mContext, com.stories.R.color.white))
          holder.tvAddLocation?.setText(mAddNowText)
          // A location just allowed on the screen this row opened goes on as a tap would.
          holder.itemView.post { if (BobbleApp.getInstance().settings.locationPref.get()) holder.itemView.performClick() }
        }
      }
    }
  }

  /**
   * Fills a location row and decides what the phrase sends. When setOnlyMapLink is false, the
   * address shows with its title bolded, tvGoogleMap is visible, and the sent text is the address,
   * a blank line, then the link. When it is true, the link is appended to the address in link
   * colour within three lines, tvGoogleMap is hidden, and the sent text is that combined string.
   */
  private fun setLocationData(holder: LocationAvailableHolder, phraseModel: PhraseModel, setOnlyMapLink: Boolean) {
    holder.locationProgressBar.setVisibility(View.GONE)
    holder.tvAddress.setVisibility(View.VISIBLE)
    holder.tvGoogleMap.setVisibility(if (setOnlyMapLink) View.GONE else View.VISIBLE)
    holder.tvGoogleMap.setText(mCurrentLocationShareText ?: mContext.getString(R.string.share_current_location))
    holder.mapView.setVisibility(View.VISIBLE)
    val addressBuilder = ShareUtils.boldSubstring(mAddress, mCurrentLocationText)

    if (!setOnlyMapLink) {
      holder.tvAddress.setText(addressBuilder)
    } else {
      addressBuilder.append(mMapLink)
      // The colour span runs from the end of the address text to the end of the builder, so it
      // covers only the appended link.
      addressBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.link_color)),
        mAddress.length, addressBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      holder.tvAddress.setText(addressBuilder)
      holder.tvAddress.setMaxLines(3)
    }

    phraseModel.phrase = "" + addressBuilder.toString() + if (setOnlyMapLink) "" else "\n\n" + this.mMapLink
    // A tap logs a pending share, then logs success with addresses from the last live fetch, or
    // from a background lookup when none is cached, and sends phraseModel.
    holder.itemView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        QuickReplyEventUtil.onShareLocationClick(mLatitude, mLongitude, null, "Pending", "quick_reply")
        if (mCurrentAddress == null) {
          val address = LocationUtils.getAddresses(mLatitude, mLongitude)
          address
            .subscribeOn(Schedulers.from(TaskExecutor.getInstance().runner.executor))
            .doOnSuccess { addresses ->
              QuickReplyEventUtil.onShareLocationClick(mLatitude, mLongitude, addresses, "Success", "quick_reply") }
            .subscribe()
        } else {
          QuickReplyEventUtil.onShareLocationClick(mLatitude, mLongitude, mCurrentAddress, "Success", "quick_reply")
        }
        mPhrasesInterface.itemClick(phraseModel)
      }
    })
    holder.tvGoogleMap.setText(this.mMapLink)
  }

  /**
   * Position 0 is the header. A "banner" entry maps to the BOBBLE_API holder type or to
   * ITEM_APPNEXT_BANNER_AD, which is also used for an unknown or null distributor. A local
   * PhraseModel becomes a location row, "available" when its text is non-blank. Everything else is
   * a phrase row.
   */
  override fun getItemViewType(position: Int): Int {
    if (position == 0) {
      return HEADER
    }
    if (isBannerAdPosition(position)) {
      val adManager = mAdManagerList[position - headerSize]
      return if (adManager.bannerDistributor != null) {
        when (adManager.bannerDistributor) {
          AppConstants2.AdProvider.BOBBLE_API -> {
            ITEM_BOBBLE_BANNER_AD
          }
          AppConstants2.AdProvider.APPNEXT -> {
            ITEM_APPNEXT_BANNER_AD
          }
          else -> {
            ITEM_APPNEXT_BANNER_AD
          }
        }
      } else {
        ITEM_APPNEXT_BANNER_AD
      }
    } else {
      if (mPhraseList[position - 1] is PhraseModel) {
        val model = mPhraseList[position - 1] as PhraseModel
        return if (model.isLocal) {
          if ((mPhraseList[position - 1] as PhraseModel).phrase.isBlank()) {
            ITEM_LOCATION_NOT_AVAILABLE
          } else {
            ITEM_LOCATION_AVAILABLE
          }
        } else {
          ITEMS
        }
      } else {
        return ITEMS
      }
    }
  }

  /**
   * True only when position - headerSize is a valid index whose entry is the "banner" string. The
   * header and any out-of-range position give false.
   */
  private fun isBannerAdPosition(position: Int): Boolean {
    return mPhraseList.size != 0
            && (position - headerSize >= 0 && (position - headerSize) < mPhraseList.size && mPhraseList[position - headerSize] is String
            && mPhraseList[position - headerSize] == "banner")
  }

  /**
   * Set by onAdLoadFailure, cleared by a banner success, and passed to each banner holder's
   * bindAd.
   */
  private var didBannerLoadFail: Boolean = false


  /**
   * Binds only once the manager has a recommendation; otherwise the holder stays as inflated.
   */
  private fun setUpBannerBobbleAdViewHolder(bannerBobbleAdViewHolder: BannerBobbleAdViewHolder, position: Int) {
    val adManager = mAdManagerList[position - headerSize]
    if (adManager.bannerRecommendation != null) {
      bannerBobbleAdViewHolder.bindAd(adManager, didBannerLoadFail)
    }
  }

  /**
   * Same as above, but it needs a loaded banner view instead.
   */
  private fun setUpBannerAppNextViewHolder(bannerAdViewHolder: BannerAdViewHolder, position: Int) {
    val adManager = mAdManagerList[position - headerSize]
    if (adManager.bannerView != null) {
      bannerAdViewHolder.bindAd(adManager, didBannerLoadFail)
    }
  }

  override fun getItemCount(): Int {
    // Counts the header plus every entry, banner markers included.
    return headerSize + (mPhraseList.size)
  }

  /**
   * On the IO scheduler, deletes the phrase and reads all stored phrases back. On the main thread,
   * it appends the defaults and hands the result to updateList, which rebuilds the rows and ad
   * slots. The cast expects the DAO to return an ArrayList, and errors are only logged.
   */
  private fun deleteIds(phraseModelsToDelete: PhraseModel) {
    Observable.fromCallable {
      BobbleRoomDB.getInstance().layoutsDao().delete(phraseModelsToDelete)
      BobbleRoomDB.getInstance().layoutsDao().getAll()
    }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Observer<List<PhraseModel>> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(phraseModels: List<PhraseModel>) {
          val list: ArrayList<PhraseModel> = phraseModels as ArrayList<PhraseModel>
          list.addAll(mDefaultPhraseModelsList)
          updateList(list)
        }

        override fun onError(e: Throwable) {
          Log.d("error", e.message ?: "No Message")
        }

        override fun onComplete() {}
      })
  }

  /**
   * After a 1 s delay, slides the view right by a third of its width over 600 ms, then back to 0,
   * as a swipe hint. Handler() uses the calling thread's looper, which is the main thread when
   * called from onBindViewHolder.
   */
  private fun showSwipeTuts(v: View) {
    Handler().postDelayed(object : Runnable {
      override fun run() {
        v.animate()
          .translationX((v.width / 3).toFloat()).setDuration(600)
          .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
              v.animate()
                .translationX(0f)
                .setListener(null)
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
          })
      }
    }, 1000)
  }

  override fun onAdLoadStart(adManager: AdManager?, adType: AppConstants2.AdFormat) {
    super.onAdLoadStart(adManager, adType)
  }

  override fun onAdLoadSuccess(adManager: AdManager?, adType: AppConstants2.AdFormat) {
    // Each loaded banner inserts its manager and a "banner" marker at the same index in both
    // lists, then advances the insert point by the interval. With an interval of 5, the first
    // banner goes to index 4, shown at adapter position 5, and the next to 9. A load that arrives
    // after the insert point passes the end of the list is ignored.
    if (adType == AppConstants2.AdFormat.BANNER && adsListCurrentPos < mPhraseList.size) {
      if (adManager != null) {
        mAdManagerList.add(adsListCurrentPos, adManager)
      }
      mPhraseList.add(adsListCurrentPos, "banner")
      didBannerLoadFail = false
      notifyItemInserted(adsListCurrentPos + headerSize)
      adsListCurrentPos += mAdsIndexInterval
    }
  }

  override fun onAdLoadFailure(adManager: AdManager?, adType: AppConstants2.AdFormat) {
    if (adType == AppConstants2.AdFormat.BANNER) {
      didBannerLoadFail = true
    }
  }

  /**
   * Records a displayed event for a banner once its resource is ready. Positions at or below
   * previousAdPosition are skipped, so each higher position is tracked once. Only BOBBLE_API
   * banners send the event, but previousAdPosition advances for any ready banner.
   */
  fun sendAdsEvents(isResourceReady: Boolean, position: Int) {
    if (mPhraseList == null) {
      return
    }
    if (position <= 0 || !StringUtils2.hasItems(mAdManagerList)) {
      return
    }
    // Index position - 1 equals the list index because headerSize is 1.
    val adManager = mAdManagerList[position - 1]
    if (!StringUtils2.hasItems(mPhraseList)) {
      return
    }
    if (isBannerAdPosition(position)) {
      if (position <= previousAdPosition) {
        return
      }
      if (isResourceReady && adManager != null) {
        if (adManager.bannerRecommendation != null) {
          val bannerDistributor = adManager.bannerDistributor
          if (bannerDistributor == AppConstants2.AdProvider.BOBBLE_API) {
            adManager.trackMonetizationEvent(
              "BobbleAPI",
              "native",
              adManager.bannerRequestId,
              adManager.bannerRecommendation!!.title,
              AppConstants2.AdRequestState.DISPLAYED,
              adManager.bannerRecommendation!!.previewResourceType,
              adManager.bannerRecommendation!!.recommendationIdentifier,
              "",
              adManager.bannerRecommendation!!.source)
          }
        }
        previousAdPosition = position
      }
    }
  }

  /**
   * Called back from the banner holder; it retries tracking at the last attached banner position.
   */
  override fun onResourceReady(isReady: Boolean) {
    isResourceReady = isReady
    sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
  }

  /**
   * Opens the edit/delete layer at an adapter position, for example after a swipe, and marks both
   * swipe hints as seen. It reads index position - 1, so it expects a row position of 1 or more.
   */
  fun pendingAction(position: Int) {
    if (position > -1 && mPhraseList[position - 1] is PhraseModel) {
      val phrase = mPhraseList[position - 1] as PhraseModel
      QuickReplyEventUtil.onQuickReplySwiped(phrase.phrase, position)
      ClipboardPrefs.getInstance().putSwipedDefaultPhrase(true)
      ClipboardPrefs.getInstance().putSwipedCreatedPhrase(true)
      ClipboardPrefs.getInstance().apply()
      swipedPosition = position
      notifyDataSetChanged()
    }
  }

  /**
   * A row counts as created when user phrases exist and it sits before the trailing defaults. With
   * 10 entries and 3 defaults, the bound is 10 + 1 - 3 = 8, so positions 1 to 7 qualify.
   */
  private fun isCreatedQR(holder: PhraseViewHolder): Boolean {
    return mPhraseList.size - mDefaultPhaseListSize > 0 && holder.adapterPosition < mPhraseList.size + headerSize - mDefaultPhaseListSize
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    // On each scroll, tracks the banner whenever the last attached banner position is fully
    // visible. The cast requires a LinearLayoutManager.
    recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val currentlyVisiblePosition = layoutManager!!.findFirstCompletelyVisibleItemPosition()
        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        if (currentlyVisiblePosition <= BANNER_AD_POSITION && lastCompletelyVisibleItemPosition >= BANNER_AD_POSITION) {
          sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
        }
      }
    })
  }

  override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    super.onViewAttachedToWindow(holder)
    // Records where a banner holder attached, so the scroll and resource callbacks know which
    // position to track.
    if (holder is BannerBobbleAdViewHolder) {
      BANNER_AD_POSITION = holder.adapterPosition
    }
  }

  /**
   * Highest banner position already tracked; it starts at 0.
   */
  private var previousAdPosition: Int = 0

  /**
   * Gets a live fix and builds the map link. It then reverse-geocodes on the computation scheduler
   * and handles the result on the main thread. A first address line gives a full address;
   * addresses without a line give just the title with the link inline. A null result or any
   * exception blanks the phrase, so the row becomes location-not-available, and shows an error.
   * position is an mPhraseList index, so redraws add headerSize.
   */
  private fun getLiveLatLng(holder: LocationAvailableHolder, mPhraseModel: PhraseModel, position: Int) {

    QuickReplyEventUtil.onLocationRequest(0.0, 0.0, null, "Pending", "quick_reply")

    LocationUtils.fetchLiveLocation(object : LocationInterface {
      override fun getLatLng(location: Location) {
        mLatitude = location.latitude
        mLongitude = location.longitude
        mMapLink = "http://maps.google.com/maps?q=loc:$mLatitude,$mLongitude"

        mDisposable = LocationUtils.getAddresses(mLatitude, mLongitude)
          .subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSuccess { addressModels ->
            try {
              mCurrentAddress = addressModels
              if ((addressModels?.get(0)?.getAddressLine(0)?.length ?: 0) > 0) {
                mCity = addressModels!![0].adminArea ?: ""
                val address = addressModels[0].getAddressLine(0)
                QuickReplyEventUtil.onLocationRequest(mLatitude, mLongitude, addressModels, "Success", "quick_reply")
                mAddress = mCurrentLocationText + address
                // Saved as address, a blank line, then the link, which init splits at the blank
                // line. Latitude, longitude and city are saved comma-separated, which init splits
                // the same way.
                mPrefs.setSavedAddress("$mAddress\n\n$mMapLink")
                mPrefs.setSavedLatLngCity("$mLatitude , $mLongitude , $mCity")
                setLocationData(holder, mPhraseModel, false)
              } else if (addressModels != null && addressModels.isNotEmpty()) {
                mAddress = mCurrentLocationText
                mPrefs.setSavedAddress("$mAddress\n\n$mMapLink")
                mPrefs.setSavedLatLngCity("$mLatitude , $mLongitude , $mCity")
                setLocationData(holder, mPhraseModel, true)
                QuickReplyEventUtil.onFailGetAddress("Address Not Found", "quick_reply")
              } else if (mPhraseList.size > position && mPhraseList[position] is PhraseModel) {
                val p = mPhraseList[position] as PhraseModel
                p.phrase = ""
                notifyItemChanged(position + headerSize)
                ToastHelper.getInstance().showToast(mContext.getString(R.string.some_error_occured))
                QuickReplyEventUtil.onFailGetAddress("Network Error", "quick_reply")
              }
              // Commits the prefs writes above with a single apply.
              mPrefs.editor().apply()
            } catch (e: Exception) {
              e.printStackTrace()

              val p = mPhraseList[position] as PhraseModel
              p.phrase = ""
              notifyItemChanged(position + headerSize)
              ToastHelper.getInstance().showToast(mContext.getString(R.string.some_error_occured))
              QuickReplyEventUtil.onFailGetAddress("Network Error", "quick_reply")
            }
          }.subscribe()
      }

      override fun onError(msg: String) {
        QuickReplyEventUtil.onFailGetAddress("fail to fetch Latitude Longitude $msg", "quick_reply")
        // Only an empty message blanks the row and shows the toast; any other error is just
        // logged.
        if (msg.isEmpty() && mPhraseList.size > position && mPhraseList[position] is PhraseModel) {
          val p = mPhraseList[position] as PhraseModel
          p.phrase = ""
          notifyItemChanged(position + headerSize)
          ToastHelper.getInstance().showToast("Network Error")
        }
      }
    })
  }

  override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    super.onViewDetachedFromWindow(holder)
    // Any holder detaching disposes the pending geocode, so a result that arrives afterwards is
    // dropped.
    if (mDisposable != null) {
      mDisposable!!.dispose()
    }
  }

  class LocationNotAvailableHolder(listItem: View?) : RecyclerView.ViewHolder(listItem!!) {
    var tvRecommended: TextView = listItem!!.findViewById(R.id.tv_recommended_loc)

    public var tvAddLocation: TextView? = listItem!!.findViewById(R.id.tvAddLocation)
  }

  class LocationAvailableHolder(listItem: View) : RecyclerView.ViewHolder(listItem) {

    var tvAddress: TextView = listItem.findViewById(R.id.tvAddress)
    var tvGoogleMap: TextView = listItem.findViewById(R.id.tvLinkGoogleMap)
    var locationProgressBar: ProgressBar = listItem.findViewById(R.id.LocationProgressBar)
    var mapView: AppCompatImageView = listItem.findViewById(R.id.mapView)
    var tvRecommended: TextView = listItem.findViewById(R.id.tv_recommended)
  }

  /**
   * SELECTED and UNSELECTED are values for PhraseModel.temp; the constants are the view types
   * returned by getItemViewType.
   */
  companion object {
    var SELECTED: Int = 1

    var UNSELECTED: Int = 0
    const val HEADER = 0
    const val ITEMS: Int = 1
    const val ITEM_BOBBLE_BANNER_AD: Int = 2
    const val ITEM_APPNEXT_BANNER_AD: Int = 3
    const val ITEM_LOCATION_AVAILABLE: Int = 4
    const val ITEM_LOCATION_NOT_AVAILABLE: Int = 5
  }

  /**
   * Reads the ad interval, field id and localized texts; a per-language store value wins over the
   * string resource. It then restores the address, link and coordinates saved by getLiveLatLng.
   * Finally it calls addAdManagers on the still-empty list, which creates no managers and starts
   * no loads.
   */
  init {
    this.mPhrasesInterface = mPhrasesInterface
    this.mIsLightMode = mIsLightMode
    this.mContext = mContext
    this.mDefaultPhraseModelsList = mDefaultPhraseModelsList
    this.headerSize = 1
    swipedPosition = -1
    mPhraseList = ArrayList()
    mAdsIndexInterval = BobbleApp.getInstance().settings.getAdsInterval(AppConstants2.ShareTarget.KEYBOARD, "quick_reply").get().toInt()
    adsListCurrentPos = BobbleApp.getInstance().settings.getAdsInterval(AppConstants2.ShareTarget.KEYBOARD, "quick_reply").get().toInt() - 1
    BANNER_AD_POSITION = -1
    mAddress = ""
    mMapLink = ""
    mCity = ""
    mFieldId = KeyboardSwitcher.getInstance().bobbleKeyboard.fieldId
    mCurrentLocationText = "Current Location: "
    val model = ActiveLanguagesHolder.getInstance().activeLayout
    val languageCode = model.languageCode
    var code: String? = QuickReplyStore.getInstance().getLocationTitle(languageCode)
    if (code == null) {
      code = mContext.getString(R.string.current_location)
    }
    // Replaces the English default above with the localized title followed by ": ".
    mCurrentLocationText = "$code: "

    mCurrentLocationShareText = QuickReplyStore.getInstance().getShareLocationText(languageCode) ?:
        mContext.getString(R.string.share_current_location)

    mAddNowText = QuickReplyStore.getInstance().getAddNowText(languageCode) ?:
        mContext.getString(R.string.add_now)

    mEnableLocationText = QuickReplyStore.getInstance().getEnableLocationText(languageCode) ?:
        mContext.getString(R.string.please_enable_location_permission)
    mDefaultPhaseListSize = defaultPhaseListSize

    val foreGroundAddress: String? = mPrefs.getSavedAddress()
    val foreGroundLatLngCity: String? = mPrefs.getSavedLatLngCity()
    if (StringUtils2.isNotEmpty(foreGroundAddress)) {
      // The saved text splits at the blank line into the address and then the link.
      this.mAddress = foreGroundAddress!!.split("\n\n")[0]
      this.mMapLink = foreGroundAddress.split("\n\n")[1]
      QuickReplyEventUtil.onLandOnReply("", true)
    } else {
      // Without a saved address, the first default phrase is read, so mDefaultPhraseModelsList
      // must not be empty here.
      val isDefaultPhraseAvailable: Boolean = (mDefaultPhraseModelsList[0].phrase.isNotEmpty())
      QuickReplyEventUtil.onLandOnReply("", isDefaultPhraseAvailable)
      if (!isDefaultPhraseAvailable) {
        // A location request still flagged from before is logged as failed, with permission or GPS
        // as the reason, and the flag is cleared.
        if (mPrefs.isLocationRequested) {
          mPrefs.isLocationRequested = false
          QuickReplyEventUtil.onFailGetAddress(if (!ShareUtils2.hasLocationPermission(mContext, true)) "Location permission not granted" else "GPS disable", "quick_reply")
        }
      }
    }

    if (StringUtils2.isNotEmpty(foreGroundLatLngCity)) {
      val latLngCity = foreGroundLatLngCity!!.split(",")
      this.mLatitude = latLngCity[0].toDouble()
      this.mLongitude = latLngCity[1].toDouble()
      this.mCity = latLngCity[2]
    }
    addAdManagers()
  }
}
