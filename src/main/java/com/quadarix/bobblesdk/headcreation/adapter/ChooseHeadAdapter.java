/*
 * Backs a RecyclerView whose item 0 is a "create new head" tile and whose later items show heads
 * from a working list, so adapter position p maps to heads index p - 1. Each gender keeps its own
 * selected character id. The constructor seeds it from the last selected head stored in
 * HeadCreationPrefs or from the passed default ids, and taps move that gender's selection. A long
 * press enters edit mode, where the delete icon drops a head from the working list and records it
 * in removedHeads; nothing is deleted from storage until loadHeads runs. loadHeads deletes the
 * recorded heads on an io thread, writes the selections to HeadCreationPrefs and reports the
 * remaining and selected heads to the ActionListener on the main thread.
 */
package com.quadarix.bobblesdk.headcreation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ViewUtil;
import com.quadarix.bobblesdk.headcreation.R;
import com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl;
import com.quadarix.bobblesdk.headcreation.crop.HeadPathResolver;
import com.quadarix.bobblesdk.headcreation.crop.StringUtils2;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing the heads to choose from, preceded by a "create new head" item
 */
public class ChooseHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Also the unset value of the male and female character id fields, not only of
     * highlightedPosition.
     */
    private static final int NO_POSITION = -1;
    /**
     * View type of adapter position 0; every other position uses TYPE_HEAD (see getItemViewType).
     */
    private static final int TYPE_CREATE = 1;
    private static final int TYPE_HEAD = 2;

    /**
     * Working list shown by the adapter; removals edit it in place, and clearSelection or
     * revertSelection replace it with a fresh copy of originalHeads.
     */
    private List<BobbleHead> heads;
    /**
     * Snapshot copied in the constructor, so later removals from heads leave it intact.
     */
    private final List<BobbleHead> originalHeads;
    /**
     * Heads removed in edit mode but not yet deleted; getHeadsAfterDelete deletes them through the
     * head manager.
     */
    private final List<BobbleHead> removedHeads = new ArrayList<>();
    private final Context context;
    private final ChooseHeadView.ThemeParams themeParams;
    /**
     * Holds the subscriptions from deleteHeadAsync and loadHeads so disposeAll can cancel them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ActionListener actionListener;

    //Position of head which has been highlighted
    private int highlightedPosition = NO_POSITION;

    //Character ids of default male and female heads
    private long defaultMaleId = NO_POSITION, defaultFemaleId = NO_POSITION;

    //Currently selected male and female heads
    private long selectedMaleId = NO_POSITION, selectedFemaleId = NO_POSITION;

    //currently selected male and female positions which would be used to change selection
    private int selectedMalePosition = 0, selectedFemalePosition = 0;

    /**
     * Set by a long press; while true, non-mascot items show their delete icon.
     */
    private boolean editMode;

    /**
     * Id of the head last tapped or moved to by a removal; onHeadsLoaded stores it as the last
     * selected head.
     */
    private long selectedCharacterId = -1L;

    /**
     * May be null; onCreateClick and onHeadsLoaded skip their calls to it while it is.
     */
    private ChooseHeadView.ChooseHeadViewListener listener;
    /**
     * Gives a label from a head's relation when the head has no name.
     */
    private final HeadPathResolver labelResolver;

    public void setListener(ChooseHeadView.ChooseHeadViewListener listener) {
        this.listener = listener;
    }

    /**
     * @param heads            list of heads
     * @param context          context
     * @param themeParams      theme
     * @param defaultMaleId    character id
     * @param defaultFemaleId  character id
     * @param actionListener   listener for the actions performed on the heads
     */
    public ChooseHeadAdapter(List<BobbleHead> heads, Context context, ChooseHeadView.ThemeParams themeParams, long defaultMaleId, long defaultFemaleId, ActionListener actionListener) {
        this.heads = heads;
        this.context = context;
        this.themeParams = themeParams;
        this.actionListener = actionListener;

        this.originalHeads = new ArrayList<>(this.heads);
        // Must run before the first bind, because bind picks backgrounds from the selected ids set
        // here.
        initSelection(this.heads, defaultMaleId, defaultFemaleId);

        labelResolver = new HeadPathResolver(context);
    }

    /**
     * Finds and sets the currently default head based on the last selected head and the given
     * default male and female character ids
     */
    private void initSelection(List<BobbleHead> heads, long defaultMaleId, long defaultFemaleId) {

        // Female default: the first female head that is either the last selected head or has the
        // passed default id wins. For example, with last selected 7 and default 3, whichever of
        // those two comes first in the list is chosen.
        for (BobbleHead header : heads) {
            if (HeadCreationPrefs.getLastSelectedHead() == header.getCharacterId() &&
                    (header.getGender().equals(Gender.FEMALE.getValue()))) {
                this.defaultFemaleId = HeadCreationPrefs.getLastSelectedHead();
                break;
            } else if (header.getCharacterId() == defaultFemaleId &&
                    (header.getGender().equals(Gender.FEMALE.getValue()))) {
                this.defaultFemaleId = defaultFemaleId;
                break;
            }
        }

        // Male default: a last-selected match does not stop the scan, so a later male head with
        // the passed default id replaces it. For example, last selected 7 at index 0 and default 3
        // at index 4 ends with defaultMaleId 3.
        for (BobbleHead header : heads) {
            if (header.getCharacterId() == HeadCreationPrefs.getLastSelectedHead() &&
                    (header.getGender().equals(Gender.MALE.getValue()))) {
                this.defaultMaleId = HeadCreationPrefs.getLastSelectedHead();
            } else if (header.getCharacterId() == defaultMaleId &&
                    (header.getGender().equals(Gender.MALE.getValue()))) {
                this.defaultMaleId = defaultMaleId;
                break;
            }
        }

        // If no head matched a gender, its default stays -1, and that -1 is also written to the
        // preferences below.
        selectedFemaleId = this.defaultFemaleId;
        selectedMaleId = this.defaultMaleId;
        // Taken straight from the preferences, even when no head in the list has that id.
        selectedCharacterId = HeadCreationPrefs.getLastSelectedHead();
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, this.defaultMaleId);
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.FEMALE, this.defaultFemaleId);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Position 0 inflates the create tile; every other view type gets a head item.
        if (viewType == TYPE_CREATE) {
            View createHeadViewLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.choose_head_create_new_item, parent, false);
            return new ChooseHeadAdapter.CreateHeadViewHolder(createHeadViewLayout);
        } else {
            View headViewLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.choose_head_item, parent, false);
            return new ChooseHeadAdapter.HeadViewHolder(headViewLayout);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        if (holder instanceof ChooseHeadAdapter.HeadViewHolder) {
            ChooseHeadAdapter.HeadViewHolder headViewHolder = (ChooseHeadAdapter.HeadViewHolder) holder;
            // Uses the holder's adapter position, not the position argument; minus 1 skips the
            // create tile, so adapter position 3 binds heads.get(2).
            int itemPosition = holder.getAdapterPosition() - 1;
            final BobbleHead head = heads.get(itemPosition); //to discount create new head item
            // Mascot heads never get a delete icon, even in edit mode.
            if (editMode && !head.isMascotHead()) {
                headViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                headViewHolder.deleteIcon.setVisibility(View.GONE);
            }
            Drawable deleteIcon = headViewHolder.deleteIcon.getDrawable();
            DrawableCompat.setTint(deleteIcon, themeParams.getPrimaryColor());

            String relation = head.getRelation();
            String name = head.getName();

            // Falls back to the label resolved from the relation when the head has no name.
            if (StringUtils2.isNullOrEmpty(name))
                name = labelResolver.findPath(relation);
            headViewHolder.nameView.setText(name);
            headViewHolder.nameView.setTextColor(themeParams.getItemTextColor());

            headViewHolder.headView.setSelected(false);


            // Selected heads get their gender's selected background and record their adapter
            // position, so onItemClick knows which item to redraw when the selection moves. Other
            // heads get the default background with a 1 dp border in the theme border colour.
            if (head.getGender().equals(Gender.MALE.getValue()) && selectedMaleId == head.getCharacterId()) {
                headViewHolder.headView.setBackgroundResource(R.drawable.bobble_head_item_background_male_selected);
                selectedMalePosition = holder.getAdapterPosition();
            } else if (head.getGender().equals(Gender.FEMALE.getValue()) && selectedFemaleId == head.getCharacterId()) {
                headViewHolder.headView.setBackgroundResource(R.drawable.bobble_head_item_background_female_selected);
                selectedFemalePosition = holder.getAdapterPosition();
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bobble_head_item_background_default);
                headViewHolder.headView.setBackground(drawable);
                if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setStroke(ViewUtil.dpToPx(1, context), themeParams.getBorderColor());
                }
            }

            // getCurrent returns the drawable in use for the present state when the background is
            // a state container; only a GradientDrawable gets the item background fill.
            Drawable currentBackground = headViewHolder.headView.getBackground().getCurrent();
            if (currentBackground instanceof GradientDrawable) {
                if (currentBackground instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) currentBackground;
                    gradientDrawable.setColor(themeParams.getItemBackgroundColor());
                }
            }
            // Listeners are reattached on every bind and read the holder's adapter position when
            // they fire, so they act on the item shown at click time.
            headViewHolder.layout.setOnLongClickListener(view -> onItemLongClick(holder, headViewHolder, view));

            headViewHolder.layout.setOnClickListener(view -> onItemClick(holder, headViewHolder, view));

            headViewHolder.deleteIcon.setOnClickListener(view -> onDeleteClick(holder, view));

            // Glide loads the head image from its path into the same view that carries the
            // selection background.
            Glide.with(context).load(head.getHeadPath()).into(headViewHolder.headView);
        } else if (holder instanceof ChooseHeadAdapter.CreateHeadViewHolder) {
            ChooseHeadAdapter.CreateHeadViewHolder createHeadViewHolder = (ChooseHeadAdapter.CreateHeadViewHolder) holder;
            // Plus icon and subheading take the primary colour; the shape behind the icon is the
            // primary colour at alpha 25 of 255.
            Drawable plusIcon = createHeadViewHolder.plusSignView.getDrawable();
            DrawableCompat.setTint(plusIcon, themeParams.getPrimaryColor());

            Drawable background = createHeadViewHolder.plusSignView.getBackground();
            DrawableCompat.setTint(background, ColorUtils.setAlphaComponent(themeParams.getPrimaryColor(), 25));

            if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background;
                // Border colour sits halfway between the theme border colour and the primary
                // colour.
                int colorCode = ColorUtils.blendARGB(themeParams.getBorderColor(), themeParams.getPrimaryColor(), 0.5f);
                gradientDrawable.setStroke(ViewUtil.dpToPx(1, context), colorCode);
            }

            createHeadViewHolder.subheadingView.setTextColor(themeParams.getPrimaryColor());


            holder.itemView.setOnClickListener(view -> onCreateClick(view));
        }
    }

    /**
     * Fires onHeadEdit for the pressed head, switches to delete mode and rebinds every item so
     * each non-mascot one shows its delete icon. Returning true consumes the long press, so the
     * click listener does not also fire.
     */
    private boolean onItemLongClick(RecyclerView.ViewHolder holder, HeadViewHolder headViewHolder, View itemView) {
        int itemPosition = holder.getAdapterPosition() - 1;

        if (itemPosition >= 0 && heads.size() > itemPosition) {
            final BobbleHead head = heads.get(itemPosition); //to discount create new head item
            actionListener.onHeadEdit(head);
        }
        headViewHolder.deleteIcon.setVisibility(View.VISIBLE);
        actionListener.onModeChanged(ChooseHeadViewImpl.MODE_DELETE);
        editMode = true;
        notifyDataSetChanged();
        return true;
    }

    private void onItemClick(RecyclerView.ViewHolder holder, HeadViewHolder headViewHolder, View itemView) {
        int adapterPosition = holder.getAdapterPosition();
        // A holder no longer bound reports -1; returning here keeps the lookups below from using
        // index -2.
        if (adapterPosition < 0) {
            return;
        }
        int itemPosition = holder.getAdapterPosition() - 1;
        if (heads.size() > itemPosition) {
            BobbleHead head = heads.get(itemPosition); //to discount create new head item
            // The tapped head is passed to onHeadDelete before the selection changes.
            actionListener.onHeadDelete(head);
        }
        actionListener.onModeChanged(ChooseHeadViewImpl.MODE_CHOOSE);
        // clearSelection leaves edit mode and rebuilds heads from originalHeads, so pending
        // removals are dropped and the lookup below reads the restored list.
        clearSelection();
        headViewHolder.headView.setSelected(true);
        BobbleHead head = heads.get(adapterPosition - 1);
        selectedCharacterId = head.getCharacterId();

        // Any gender other than male takes the female branch.
        if (head.getGender().equals(Gender.MALE.getValue())) {

            int prevSelectedPosition = selectedMalePosition;
            selectedMalePosition = adapterPosition;

            // Tapping the already selected male head stops here with no redraw; its position has
            // still been recorded above.
            if (selectedMaleId == head.getCharacterId()) {
                return;
            }

            selectedMaleId = head.getCharacterId();
            // Redraws the previously selected item so it loses the selected background, and the
            // tapped item so it gains it; a selection moving from position 2 to 5 rebinds both.
            notifyItemChanged(prevSelectedPosition);
            notifyItemChanged(adapterPosition);
        } else {
            int prevSelectedPosition = selectedFemalePosition;

            // Unlike the male branch, the stored female position changes only when the selection
            // actually changes.
            if (head.getCharacterId() == selectedFemaleId) {
                return;
            }

            selectedFemaleId = head.getCharacterId();
            selectedFemalePosition = adapterPosition;
            notifyItemChanged(prevSelectedPosition);
            notifyItemChanged(holder.getAdapterPosition());


        }
    }

    /**
     * Passes the head to onHeadPreview, then removes it from the working list through
     * deleteHeadAsync.
     */
    private void onDeleteClick(RecyclerView.ViewHolder holder, View itemView) {
        int itemPosition = holder.getAdapterPosition() - 1;
        if (itemPosition >= 0 && heads.size() > itemPosition) {
            final BobbleHead head = heads.get(itemPosition);
            actionListener.onHeadPreview(head);
        }

        if (holder.getAdapterPosition() >= 0 && heads.size() > holder.getAdapterPosition() - 1) {
            deleteHeadAsync(heads.get(holder.getAdapterPosition() - 1), holder.getAdapterPosition());
        }
    }

    /**
     * The camera opens only when a view listener is set, but the mode always returns to choose.
     */
    private void onCreateClick(View view) {
        if (listener != null) {
            actionListener.onSelectionReset();
            listener.openCameraView();
        }
        actionListener.onModeChanged(ChooseHeadViewImpl.MODE_CHOOSE);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CREATE;
        } else {
            return TYPE_HEAD;
        }
    }

    /**
     * Restores the original list and clears out the current highlight and edit mode
     */
    public void clearSelection() {
        // Pending removals are forgotten, so a later loadHeads deletes none of the heads removed
        // so far.
        removedHeads.clear();
        heads = new ArrayList<>(originalHeads);
        if (highlightedPosition != NO_POSITION) {
            notifyItemChanged(highlightedPosition);
            highlightedPosition = NO_POSITION;
        }


        // A full rebind is needed only when leaving edit mode, since that hides the delete icons.
        if (editMode) {
            editMode = false;
            notifyDataSetChanged();
        }
    }


    /**
     * Removes the given head from the list on the main thread and refreshes the list
     *
     * @param headCharId    head to be removed
     * @param positionViewHolder position in the list
     */
    private void deleteHeadAsync(final BobbleHead headCharId, final int positionViewHolder) {

        // Removal and refresh run in one task on AndroidSchedulers.mainThread(), so no bind sees
        // the shorter list before the adapter is told.
        // The subscription is added to disposables so disposeAll can cancel it.
        Completable.fromRunnable(() -> {
            removeHeadFromList(headCharId);
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onComplete() {
                        // Full refresh, because a removal shifts every later position and may move
                        // a selection.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);

                    }
                });
    }

    /**
     * Marks the head as removed and moves the selection of its gender to the next head if it was selected
     *
     * @param headCharId head to be removed
     */
    private void removeHeadFromList(final BobbleHead headCharId) {
        // The head is both queued for deletion and dropped from the shown list; List.remove
        // matches it with equals.
        removedHeads.add(headCharId);
        heads.remove(headCharId);

        // Only the first remaining head of the removed head's gender matters. If the removed head
        // was selected, the selection moves to that head, and the next match of that gender
        // returns because the id no longer matches. If it was not selected, the first match
        // returns at once. With males 4 and 9 left and selected male 2 removed, the selection
        // becomes 4. With no head of that gender left, the selection keeps the removed id.
        for (int i = 0; i < heads.size(); i++) {
            BobbleHead head = heads.get(i);
            if (headCharId.getGender().equals(head.getGender())) {
                if (headCharId.getGender().equals(Gender.MALE.getValue())) {
                    if (selectedMaleId == headCharId.getCharacterId()) {
                        selectedMaleId = head.getCharacterId();
                        selectedCharacterId = head.getCharacterId();

                        // i + 1 turns the list index into an adapter position past the create
                        // tile.
                        selectedMalePosition = i + 1;
                    } else {
                        return;
                    }
                } else {
                    if (selectedFemaleId == headCharId.getCharacterId()) {
                        selectedFemaleId = head.getCharacterId();

                        selectedFemalePosition = i + 1;
                        selectedCharacterId = head.getCharacterId();
                    } else {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return heads.size() + 1; // this +1 is to keep the first item for Create new head option
    }


    /**
     * Reverts back to the default male and female heads, restores the original list and leaves edit mode.
     */
    public void revertSelection() {
        // Skips the reset and rebind when nothing differs from the defaults; selectedCharacterId
        // is left as it is.
        if (selectedFemaleId != defaultFemaleId || selectedMaleId != defaultMaleId || removedHeads.size() > 0 || isEditMode()) {
            // Only sets the flag; the delete icons hide through the notifyDataSetChanged below.
            setEditMode(false);
            removedHeads.clear();
            selectedFemaleId = defaultFemaleId;
            selectedMaleId = defaultMaleId;
            heads = new ArrayList<>(originalHeads);
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes the removed heads in background thread then hands the remaining heads over on UI thread.
     */
    public void loadHeads() {
        // The callable runs on an io thread and onHeadsLoaded runs on the main thread; the
        // subscription sits in disposables so disposeAll can stop delivery.
        disposables.add(
                Single.fromCallable(() -> getHeadsAfterDelete())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onHeadsLoaded)
        );
    }

    /**
     * Returns the current heads without the removed ones and deletes the removed heads.
     */
    private List getHeadsAfterDelete() {
        // Works on a copy, so the adapter's own list is not changed off the main thread; each
        // removed head is also deleted from the head manager by its character id.
        List<BobbleHead> heads = new ArrayList<>(this.heads);
        for (BobbleHead head : removedHeads) {
            heads.remove(head);
            BobbleHeadSDK.INSTANCE.getHeadManager().delete(head.getCharacterId());
        }
        return heads;
    }

    /**
     * Saves the selected male, female and last selected heads into the preferences and passes the heads
     * together with the selected ones to the action listener.
     *
     * @param heads remaining heads
     */
    private void onHeadsLoaded(List<BobbleHead> heads) {
        // Preferences are written before the callback, so the new defaults and last selected head
        // are already stored when the listener runs.
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.FEMALE, selectedFemaleId);
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, selectedMaleId);
        HeadCreationPrefs.setLastSelectedHead(selectedCharacterId);

        ArrayList<BobbleHead> selectedHeads = new ArrayList<>();
        // Keeps one entry for each head whose id matches either selected id, in list order; a
        // gender whose selected id is absent adds nothing.
        for (BobbleHead head : heads) {
            if (head.getCharacterId() == selectedMaleId || head.getCharacterId() == selectedFemaleId) {
                selectedHeads.add(head);
            }
        }
        actionListener.onHeadsChanged(heads, selectedHeads);
        // The choose-head UI is closed only when a view listener is set.
        if ((listener != null)) {
            listener.closeChooseHeadUi();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only sets the flag; callers must refresh the list before the delete icons change.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Same as loadHeads, so it also applies pending deletions.
     */
    public void refresh() {
        loadHeads();
    }

    /**
     * Forgets pending removals without putting them back into heads, so those heads stay hidden
     * but loadHeads does not delete them.
     */
    public void clearRemovedHeads() {
        removedHeads.clear();
    }

    /**
     * After dispose the composite stays disposed, so RxJava disposes any subscription added later
     * by loadHeads or deleteHeadAsync as soon as it is added.
     */
    public void disposeAll() {
        try {
            disposables.clear();
            disposables.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the views of one head item, looked up once when the holder is created.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout layout;
        TextView nameView;
        ImageView headView, deleteIcon;

        public HeadViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.head_item_relative_layout);
            nameView = itemView.findViewById(R.id.head_name);
            headView = itemView.findViewById(R.id.head);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
        }


    }

    /**
     * Holds the views of the create tile, looked up once when the holder is created.
     */
    public static class CreateHeadViewHolder extends RecyclerView.ViewHolder {

        TextView subheadingView;
        ImageView plusSignView;

        public CreateHeadViewHolder(View itemView) {
            super(itemView);
            subheadingView = itemView.findViewById(R.id.subheading);
            plusSignView = itemView.findViewById(R.id.plus_sign);
        }
    }

    /**
     * Callbacks the adapter fires: onHeadEdit on long press, onHeadDelete on tap, onHeadPreview
     * from the delete icon, onSelectionReset from the create tile, onModeChanged on mode switches
     * and onHeadsChanged after loadHeads.
     */
    public interface ActionListener {

        void onSelectionReset();

        void onModeChanged(int mode);

        void onHeadEdit(BobbleHead head);

        void onHeadsChanged(List<BobbleHead> heads, List<BobbleHead> selectedHeads);

        void onHeadDelete(BobbleHead head);

        void onHeadPreview(BobbleHead head);
    }

}
