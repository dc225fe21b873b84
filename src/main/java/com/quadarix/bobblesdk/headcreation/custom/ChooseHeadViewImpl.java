/*
 * Shows the user's heads in a horizontal list under a toolbar whose icons and title depend on a
 * mode. Heads come from the SDK head manager, are fetched on an io thread and are delivered on the
 * main thread. Each delivery replaces the ChooseHeadAdapter, and an error installs an empty
 * adapter instead. Modes reported by the adapter through onModeChanged(int) pass through
 * modeSubject to onModeChanged(Integer), which redraws the toolbar and resets the adapter's edit
 * or removed-head state. Clicks and adapter callbacks are logged with the context set by
 * updateEventParams, and subscriptions are disposed when the view leaves the window.
 */
package com.quadarix.bobblesdk.headcreation.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadCategory;
import com.quadarix.bobblesdk.headcreation.R;
import com.quadarix.bobblesdk.headcreation.adapter.ChooseHeadAdapter;
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel that lists heads in a horizontal row under a toolbar. Toolbar icons and title follow the
 * mode, which arrives through onModeChanged(int) and is applied in onModeChanged(Integer).
 */
public class ChooseHeadViewImpl extends ChooseHeadView implements ChooseHeadAdapter.ActionListener {

  /** Initial mode: only the close icon is shown. */
  public static int MODE_NORMAL = 1;

  /** Mode in which the back icon and the done button are shown. */
  public static int MODE_CHOOSE = 2;

  /** Mode in which the title shows the delete-head text. */
  public static int MODE_DELETE = 3;

  /**
   * Mode last applied by onModeChanged(Integer); it is read there before being overwritten, so
   * during that call it still holds the previous mode.
   */
  public int currentMode = MODE_NORMAL;

  private ChooseHeadAdapter adapter;

  /**
   * Carries modes from onModeChanged(int) to the subscription made in init; a PublishSubject
   * passes on only values emitted after a subscriber is attached.
   */
  io.reactivex.subjects.PublishSubject<Integer> modeSubject = io.reactivex.subjects.PublishSubject.create();

  private AutoResizeTextView title;

  private TextView doneButton;

  private AppCompatImageView leftIcon;

  private ImageView crossIcon;

  private RecyclerView headRecyclerView;

  private ChooseHeadViewListener listener;

  /**
   * Holds the head-list subscription and the mode subscription; cleared and disposed in
   * onDetachedFromWindow.
   */
  private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  /**
   * Logging context: eventScreen and eventFlag go into each logger call in this class and
   * eventPosition into the viewed-heads event; they keep these defaults, with eventFlag null,
   * until updateEventParams runs.
   */
  private String eventScreen = "unknown";

  private int eventPosition;

  private Boolean eventFlag;

  /**
   * Colors for the toolbar, list and items; the ThemeParams constructor replaces this object, then
   * applyThemeAttributes overrides single colors from XML or theme attributes.
   */
  private ThemeParams themeParams = new ThemeParams();

  public ChooseHeadViewImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  /**
   * Used from code with no attrs, so the given ThemeParams supplies the defaults that
   * applyThemeAttributes falls back to for each color.
   */
  public ChooseHeadViewImpl(Context context, ThemeParams themeParams) {
    super(context);
    this.themeParams = themeParams;
    init(context, null);
  }

  public ChooseHeadViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Works before or after the heads load: the listener is stored for the next adapter built and is
   * handed to the current adapter if one exists.
   */
  @Override
  public void setChooseHeadInterface(ChooseHeadViewListener listener) {
    this.listener = listener;
    if(adapter != null) {
      adapter.setListener(this.listener);
    }
  }

  /**
   * Order matters: themeParams must be filled before inflateLayout colors the views, and the views
   * must be found before click listeners are set or loadHeads gives the list its adapter.
   */
  private void init(Context context, AttributeSet attrs) {
    applyThemeAttributes(context, attrs);
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflateLayout(context, inflater);
    modeSubject.onNext(MODE_NORMAL);
    headRecyclerView.setOnClickListener(this::onAddClick);
    leftIcon.setOnClickListener(this::onSelectClick);
    doneButton.setOnClickListener(this::onDeleteClick);
    loadHeads(context);
    crossIcon.setOnClickListener(this::onCloseClick);
    // The mode subscription is made last; from then on the toolbar follows each mode the adapter
    // reports.
    disposables.add(getModeObservable().subscribe(this::onModeChanged));
  }

  /**
   * Wired to the head list itself, not to a button; a tap on the list drops the adapter's
   * selection.
   */
  private void onAddClick(View view) {
    if (adapter != null) {
      adapter.clearSelection();
    }
  }

  /**
   * Wired to the left icon. It undoes the selection and sets the toolbar to normal directly,
   * without going through modeSubject, so this call itself does not change currentMode. The revert
   * is logged even when no heads have loaded yet.
   */
  private void onSelectClick(View view) {
    if (adapter != null) {
      adapter.revertSelection();
      updateToolbar(MODE_NORMAL);
    }
    HeadCreationLogger.INSTANCE.logHeadPanelRevert(eventScreen, eventFlag);
  }

  /**
   * Wired to the done button; it does nothing until an adapter exists.
   */
  private void onDeleteClick(View view) {
    if (adapter != null) {
      adapter.refresh();
    }
  }

  /**
   * Wired to the cross icon. Closing and its log entry both wait for an adapter, so before the
   * first load or error result the icon does nothing. Tapping the parent layout (onGroupClick)
   * closes the panel without that check.
   */
  private void onCloseClick(View view) {
    if (adapter != null) {
      if (listener != null) {
        listener.closeChooseHeadUi();
      }
      HeadCreationLogger.INSTANCE.logHeadPanelBackPressed(eventScreen, eventFlag);
    }
  }

  /**
   * Example: going from delete to normal hides back and done, shows the cross, turns adapter edit
   * mode off and redraws the list. Because currentMode still holds the previous mode (delete), the
   * adapter's removed heads are then cleared before currentMode becomes normal. Clearing happens
   * whenever the previous mode was delete, whatever the new mode is.
   */
  private void onModeChanged(Integer integer) {
    if (integer == MODE_NORMAL) {
      updateToolbar(integer);
      if (adapter != null && adapter.isEditMode()) {
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
      }
    } else {
      updateToolbar(integer);
    }
    if (currentMode == MODE_DELETE) {
      if (adapter != null) {
        adapter.clearRemovedHeads();
      }
    }
    currentMode = integer;
  }

  /**
   * Each getColor falls back to the color already in themeParams, so only attributes that are
   * actually set change it; the TypedArray must be recycled after use.
   */
  private void applyThemeAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChooseHeadViewImpl);
    themeParams.setPrimaryColor(
        a.getColor(R.styleable.ChooseHeadViewImpl_chvPrimaryColor, themeParams.getPrimaryColor()));
    themeParams.setBackgroundColor(
        a.getColor(
            R.styleable.ChooseHeadViewImpl_chvBackgroundColor, themeParams.getBackgroundColor()));
    themeParams.setTopBarColor(
        a.getColor(R.styleable.ChooseHeadViewImpl_chvTopBarColor, themeParams.getTopBarColor()));
    themeParams.setItemTextColor(
        a.getColor(R.styleable.ChooseHeadViewImpl_chvItemTextColor, themeParams.getItemTextColor()));
    themeParams.setTitleTextColor(
        a.getColor(R.styleable.ChooseHeadViewImpl_chvTitleTextColor, themeParams.getTitleTextColor()));
    themeParams.setItemBackgroundColor(
        a.getColor(
            R.styleable.ChooseHeadViewImpl_chvItemBackgroundColor,
            themeParams.getItemBackgroundColor()));
    themeParams.setBorderColor(
        a.getColor(R.styleable.ChooseHeadViewImpl_chvItemBorderColor, themeParams.getBorderColor()));
    a.recycle();
  }

  /**
   * Every emission of the head list builds a fresh adapter with the male and female default
   * character ids and installs it. The subscription goes into disposables, so detaching the view
   * stops it.
   */
  private void loadHeads(Context context) {
    getHeadList().subscribe(new Observer(){
      // Kept per subscription, so the viewed event is logged once, for the first list only, even
      // if the list is emitted again.
      boolean firstLoad = true;

      @Override public void onNext(Object heads) {
        onHeadsLoaded((List) heads);
      }

      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      public void onHeadsLoaded(List<BobbleHead> heads) {
          if (firstLoad) {
          logViewedHeads(heads);
          firstLoad = false;
        }
        adapter =
                new ChooseHeadAdapter(
                        heads,
                        context,
                        themeParams, HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE), HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE), ChooseHeadViewImpl.this);
        adapter.setListener(listener);
        headRecyclerView.setAdapter(adapter);
      }

      // Example: with heads of character ids 5, 9 and 12 and defaults male 5 and female 12, all
      // three head ids go into headIds and the heads with 5 and 12 also go into defaultHeadIds.
      private void logViewedHeads(List<BobbleHead> heads) {
        List<String> headIds = new ArrayList<>(heads.size()), defaultHeadIds = new ArrayList<>(heads.size());
        long maleHeadId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE),
                femaleHeadId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE);
        for (BobbleHead head: heads) {
          headIds.add(head.getHeadId());
          if (head.getCharacterId() == maleHeadId || head.getCharacterId() == femaleHeadId) {
            defaultHeadIds.add(head.getHeadId());
          }
        }
        HeadCreationLogger.INSTANCE.logHeadPanelViewed(eventScreen, eventPosition, headIds, defaultHeadIds, eventFlag, null);
      }

      // A failed load still installs an empty adapter, so the close icon and toolbar buttons
      // respond; the error itself is not logged.
      @Override public void onError(Throwable e) {
        adapter =
                new ChooseHeadAdapter(new ArrayList<>(), context, themeParams, HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE), HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE), ChooseHeadViewImpl.this);
        adapter.setListener(listener);
        headRecyclerView.setAdapter(adapter);
      }

      @Override public void onComplete() {
      }
    });
  }

  /**
   * Inflates the layout into this view, colors the title, done button, top bar and list from
   * themeParams, and gives the list a horizontal left-to-right layout.
   */
  private void inflateLayout(Context context, LayoutInflater inflater) {
    if (inflater != null) {
      inflater.inflate(R.layout.choose_head, this);
    }
    title = findViewById(R.id.tittle);
    title.setTextColor(themeParams.getTitleTextColor());
    doneButton = findViewById(R.id.tv_done);
    doneButton.setTextColor(themeParams.getPrimaryColor());
    findViewById(R.id.top_bar).setBackgroundColor(themeParams.getTopBarColor());
    crossIcon = findViewById(R.id.cross);
    ViewGroup parentView = findViewById(R.id.parentView);
    headRecyclerView =  findViewById(R.id.head_recyclerview);
    headRecyclerView.setBackgroundColor(themeParams.getBackgroundColor());
    leftIcon = findViewById(R.id.head_left_icon);
    // Tapping the parent layout closes the panel through the listener, whether or not heads have
    // loaded.
    parentView.setOnClickListener(this::onGroupClick);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    headRecyclerView.setLayoutManager(layoutManager);
  }

  private void onGroupClick(View view) {
    if (listener != null) {
      listener.closeChooseHeadUi();
    }
  }

  /**
   * Requests only SELF, FNF and MASCOT heads. The work runs on Schedulers.io() and results arrive
   * on the main thread, where the adapter and RecyclerView may be touched.
   */
  private Observable<List<BobbleHead>> getHeadList() {
    BobbleHeadManager.Config config = new BobbleHeadManager.Config()
            .withHeadCategories(HeadCategory.SELF, HeadCategory.FNF, HeadCategory.MASCOT);
    return BobbleHeadSDK.INSTANCE.getHeadManager().getBobbleHeads(config)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Only emits the mode; the toolbar and adapter updates happen in onModeChanged(Integer) through
   * the subscription made in init.
   */
  @Override
  public void onModeChanged(int mode) {
    modeSubject.onNext(mode);
  }

  /**
   * Adapter callbacks: each forwards to the one HeadCreationLogger event named in its body, with
   * eventScreen and eventFlag, and changes nothing else in the panel.
   */
  @Override
  public void onHeadEdit(BobbleHead h) {
    HeadCreationLogger.INSTANCE.logHoldHead(eventScreen, eventFlag, h, null);
  }

  @Override
  public void onHeadDelete(BobbleHead h) {
    HeadCreationLogger.INSTANCE.logSelectHead(eventScreen, eventFlag, h, null);
  }

  @Override
  public void onHeadPreview(BobbleHead h) {
    HeadCreationLogger.INSTANCE.logDeleteHead(eventScreen, eventFlag, h, null);
  }

  @Override
  public void onHeadsChanged(List<BobbleHead> deleted, List<BobbleHead> allHeads) {
    HeadCreationLogger.INSTANCE.logHeadPanelDone(eventScreen, eventFlag, deleted, allHeads);
  }

  /**
   * The null is cast to String so the call resolves to the logger overload that takes a String.
   */
  @Override
  public void onSelectionReset() {
    HeadCreationLogger.INSTANCE.logCreateNewHead(eventScreen, eventFlag, (String)null);
  }

  /**
   * Normal shows only the cross. Delete and choose show back and done and differ only in the
   * title. Any other value leaves the toolbar as it was.
   */
  private void updateToolbar(int integer) {
    if (integer == MODE_NORMAL) {
      leftIcon.setVisibility(GONE);
      doneButton.setVisibility(GONE);
      crossIcon.setVisibility(VISIBLE);
      title.setText(getResources().getString(R.string.choose_head_tittle));
    } else if (integer == MODE_DELETE) {
      crossIcon.setVisibility(GONE);
      leftIcon.setVisibility(VISIBLE);
      doneButton.setVisibility(VISIBLE);
      title.setText(getResources().getString(R.string.delete_head));
    } else if (integer == MODE_CHOOSE) {
      crossIcon.setVisibility(GONE);
      leftIcon.setVisibility(VISIBLE);
      doneButton.setVisibility(VISIBLE);
      title.setText(getResources().getString(R.string.choose_head_tittle));
    }
  }

  Observable<Integer> getModeObservable() {
    return modeSubject;
  }

  /**
   * Disposes the adapter's work, then clears and disposes the composite; a disposed
   * CompositeDisposable disposes anything added later at once. Exceptions are printed rather than
   * thrown, so detaching does not crash.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    try {
      if (adapter != null) {
        adapter.disposeAll();
      }
      disposables.clear();
      disposables.dispose();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * isTutsUsed becomes eventFlag and tutsVariant becomes eventPosition. The viewed event is sent
   * with the first list, so this must run before the heads load if that event should carry these
   * values.
   */
  @Override
  public void updateEventParams(boolean isTutsUsed, int tutsVariant, String eventScreen) {
    this.eventFlag = isTutsUsed;
    this.eventPosition = tutsVariant;
    this.eventScreen = eventScreen;
  }
}
