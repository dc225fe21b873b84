/*
 * Shows head suggestions and then invite suggestions as one scrolling list of cards, all built
 * from a single row layout, with adapter positions counting through the head list first and the
 * invite list after it. Head cards use the caller's click listener on their add button;
 * downloadAndAddHead then fetches the head through the head SDK, makes it the current head and
 * drops the card on success. Invite cards share an invite through WhatsApp, as a sticker image
 * when one can be built and as plain text otherwise. Dismissing either kind updates its
 * repository, removes the row, logs an analytics event and posts a refresh string on the EventBus.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.database.ConnectionCharacterSuggestion;
import com.quadarix.bobbleapp.database.InviteConnectionSuggestion;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.repository.ConnectionCharacterSuggestionRepository;
import com.quadarix.bobbleapp.database.repository.InviteConnectionSuggestionRepo;
import com.quadarix.bobbleapp.database.repository.StickerRepository;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.sticker.StickerInviteCreator;
import com.quadarix.bobbleapp.transform.CircleTransform;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeadSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "i";
    /**
     * Reports the outcome of downloadAndAddHead on the main thread: onSuccess gets the downloaded
     * head after its card is removed, and onFailure runs after the failure toast.
     */
    public interface HeadAddCallback {
        void onSuccess(BobbleHead head);
        void onFailure();
    }

    // Instance variables
    private Context context;
    /**
     * App-wide preferences; holds the male and female invite sticker ids and the flags that let
     * each card's "displayed" event be logged only once.
     */
    private AppPreferences2 settings;
    /**
     * Supplied by the caller and attached unchanged to every head card's add button, so the caller
     * has to work out the row from the clicked view itself.
     */
    private View.OnClickListener addClickListener;
    /**
     * One instance shared by every image load in every row.
     */
    private CircleTransform circleTransform;

    // INFO: Adapter data : Lists of suggestions
    private List<ConnectionCharacterSuggestion> headSuggestions = new ArrayList<>();
    /**
     * Both lists start empty rather than null, and the setters only ever replace them with
     * non-empty lists.
     */
    private List<InviteConnectionSuggestion> inviteSuggestions = new ArrayList<>();

    // Constructor
    public HeadSuggestionAdapter(Context context, View.OnClickListener addClickListener){
        this.context = context;
        settings = BobbleApp.getInstance().getSettings();
        this.addClickListener = addClickListener;
        // Built with the white colour and 5dp converted to pixels for this device's density.
        circleTransform = new CircleTransform(androidx.core.content.ContextCompat.getColor(context, R.color.white), DimensionUtils.dpToPx(5, context));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single view type 0, whichever list it comes from.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case 0:
                view = inflater.inflate(R.layout.item_suggestion_head, parent, false);
                viewHolder = new HeadSuggestionViewHolder(view);
                break;
        }
        // Only view type 0 is inflated; any other type would return null here.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case 0:
                ((HeadSuggestionViewHolder) holder).bind(position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is the sum of both lists, e.g. 3 head suggestions and 2 invites give 5 rows,
        // with positions 0 to 2 for heads and 3 to 4 for invites.
        if(headSuggestions == null && inviteSuggestions == null){
            return 0;
        }else if(headSuggestions == null){
            return inviteSuggestions.size();
        }else if(inviteSuggestions == null){
            return headSuggestions.size();
        }else {
            return headSuggestions.size() + inviteSuggestions.size();
        }
    }

    /**
     * Caches the row's views once, so each bind only changes their content, visibility and layout
     * params.
     */
    public class HeadSuggestionViewHolder extends RecyclerView.ViewHolder {

        // VIEWS
        private ImageView headImage;
        private TextView headName;
        private Button addButton;
        private ImageView removeButton, sourceImage;
        private RelativeLayout downloadingLayout;
        private Button newSuggestionBackground;

        public HeadSuggestionViewHolder(View itemView) {
            super(itemView);

            headImage = (ImageView) itemView.findViewById(R.id.head_suggestion_image);
            headName = (TextView) itemView.findViewById(R.id.head_suggestion_name);
            addButton = (Button) itemView.findViewById(R.id.add_head_button);
            removeButton = (ImageView) itemView.findViewById(R.id.removeSuggestionButton);
            downloadingLayout = (RelativeLayout) itemView.findViewById(R.id.downloading_layout);
            newSuggestionBackground = (Button) itemView.findViewById(R.id.newSuggestionBackground);
            sourceImage = (ImageView) itemView.findViewById(R.id.head_suggestion_source);
        }

        // Bind view method
        public void bind(int position){
            // Positions below the head list's size are head suggestions; anything past that is
            // shifted down into the invite list.
            if (position < headSuggestions.size()) {
                ConnectionCharacterSuggestion model = headSuggestions.get(position);

                // The image is loaded only when the context is still usable and the model has a
                // URL, with DATA caching the fetched source on disk and the round transform
                // applied on each load.
                if (ShareUtils2.isContextValid(context) && StringUtils2.isNotEmpty(model.getImageUrl()))
                    com.bumptech.glide.Glide.with(context)
                            .load(model.getImageUrl()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).apply(new com.bumptech.glide.request.RequestOptions().dontAnimate())
                            .placeholder(R.drawable.circle_background).transform(circleTransform).into(headImage);

                // Rows are recycled, so every visibility is set on both branches; otherwise a
                // reused row would keep the previous card's progress layout or badge.
                if (model.isDownloading()) {
                    addButton.setVisibility(View.GONE);
                    downloadingLayout.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    downloadingLayout.setVisibility(View.GONE);
                }

                if (model.isNew()) {
                    newSuggestionBackground.setVisibility(View.VISIBLE);
                } else {
                    newSuggestionBackground.setVisibility(View.GONE);
                }

                // Head cards always show the app's own badge; invite cards replace it with the
                // WhatsApp icon.
                sourceImage.setImageResource(R.drawable.bobble_2);
                sourceImage.setVisibility(View.VISIBLE);
                String headNameText = model.getName();
                // A non-null display name wins over the plain name.
                if (StringUtils2.isNotNull(model.getDisplayName())) headNameText = model.getDisplayName();
                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) headImage.getLayoutParams();
                FrameLayout.LayoutParams sourceParams = (FrameLayout.LayoutParams) sourceImage.getLayoutParams();

                // With a name, the image is 67dp with 60dp below it for the text and the badge
                // sits at 70dp left and 60dp top; without one the image grows to 89dp, 22dp
                // larger, with a 45dp margin and the badge moved to 82dp and 72dp.
                if (StringUtils2.isNotEmpty(headNameText)) {
                    headName.setText(headNameText);
                    headName.setVisibility(View.VISIBLE);
                    headName.setTextColor(context.getResources().getColor(R.color.black));
                    headName.setTextSize(14);
                    imageParams.width = DimensionUtils.dpToPx(67, context);
                    imageParams.height = DimensionUtils.dpToPx(67, context);
                    imageParams.bottomMargin = DimensionUtils.dpToPx(60, context);
                    sourceParams.leftMargin = DimensionUtils.dpToPx(70, context);
                    sourceParams.topMargin = DimensionUtils.dpToPx(60, context);
                } else {
                    headName.setVisibility(View.GONE);
                    imageParams.width = DimensionUtils.dpToPx(89, context);
                    imageParams.height = DimensionUtils.dpToPx(89, context);
                    imageParams.bottomMargin = DimensionUtils.dpToPx(45, context);
                    sourceParams.leftMargin = DimensionUtils.dpToPx(82, context);
                    sourceParams.topMargin = DimensionUtils.dpToPx(72, context);
                }

                // The changed params are set back on the views so the new sizes take effect for
                // this bind.
                headImage.setLayoutParams(imageParams);
                sourceImage.setLayoutParams(sourceParams);
                String label = context.getResources().getString(R.string.add_head);

                String mLabel = model.getButtonText();
                // A non-null button text from the model replaces the default add head label.
                if (StringUtils2.isNotNull(mLabel)) label = mLabel;
                // Clearing the transformation method shows the label with its own casing rather
                // than the button style's.
                addButton.setTransformationMethod(null);
                addButton.setText(label);
                addButton.setOnClickListener(addClickListener);

                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, so it still matches
                        // the row after earlier rows were removed; NO_POSITION (-1) fails the
                        // range checks in removeSuggestion.
                        removeSuggestion(getAdapterPosition());
                    }
                });

            } else {
            // Example: with 3 head suggestions, position 4 reads invite index 1.
            InviteConnectionSuggestion model = inviteSuggestions.get(position - headSuggestions.size());

            if (ShareUtils2.isContextValid(context) && StringUtils2.isNotEmpty(model.getImageUrl()))
                com.bumptech.glide.Glide.with(context)
                        .load(model.getImageUrl()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).apply(new com.bumptech.glide.request.RequestOptions().dontAnimate())
                        .placeholder(R.drawable.circle_background).transform(circleTransform).into(headImage);

            // Invite cards never show the progress layout or the new-suggestion background, and
            // their add button is always visible.
            downloadingLayout.setVisibility(View.GONE);
            newSuggestionBackground.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);

            String headNameText = model.getName();
            // A non-null connection name replaces the model's name as the card title.
            if (StringUtils2.isNotNull(model.getConnectionName())) headNameText = model.getConnectionName();
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) headImage.getLayoutParams();
            FrameLayout.LayoutParams sourceParams = (FrameLayout.LayoutParams) sourceImage.getLayoutParams();

            if (StringUtils2.isNotEmpty(headNameText)) {
                headName.setText(headNameText);
                headName.setTextColor(context.getResources().getColor(R.color.black_transparent_70));
                headName.setTextSize(13);
                headName.setVisibility(View.VISIBLE);
                imageParams.width = DimensionUtils.dpToPx(67, context);
                imageParams.height = DimensionUtils.dpToPx(67, context);
                imageParams.bottomMargin = DimensionUtils.dpToPx(60, context);
                sourceParams.leftMargin = DimensionUtils.dpToPx(70, context);
                sourceParams.topMargin = DimensionUtils.dpToPx(60, context);
            } else {
                headName.setVisibility(View.GONE);
                imageParams.width = DimensionUtils.dpToPx(89, context);
                imageParams.height = DimensionUtils.dpToPx(89, context);
                imageParams.bottomMargin = DimensionUtils.dpToPx(45, context);
                sourceParams.leftMargin = DimensionUtils.dpToPx(82, context);
                sourceParams.topMargin = DimensionUtils.dpToPx(72, context);
            }

            headImage.setLayoutParams(imageParams);
            sourceImage.setLayoutParams(sourceParams);
            // Invite cards fall back to the shorter add label, which the model's button text can
            // again override.
            String label = context.getString(R.string.add);

            String mLabel = model.getButtonText();
            if (StringUtils2.isNotNull(mLabel)) label = mLabel;
            addButton.setTransformationMethod(null);
            addButton.setText(label);
            // Unlike head cards, the button is wired here to share the invite, again reading the
            // row position at click time.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inviteViaWhatsApp(getAdapterPosition());
                }
            });

            try {
                // getApplicationIcon throws when WhatsApp is not installed, and the catch then
                // hides the badge instead.
                Drawable icon = context.getPackageManager().getApplicationIcon("com.whatsapp");
                sourceImage.setImageDrawable(icon);
                sourceImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                sourceImage.setVisibility(View.GONE);
            }

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSuggestion(getAdapterPosition());
                }
            });

            int inviteType = model.getSource();
            // The source is compared with ordinals of ContactType, so its numbers follow that
            // enum's declaration order.
            if (inviteType == AppConstants2.ContactType.DEFAULT.ordinal()) {
                // The preference flag is set right after logging, so each card type's "displayed"
                // event is sent only once, however often the card is bound.
                if (!settings.genericInviteCardDisplayedLogged().get()) {
                    EventTracker.getInstance().logEventAt("Heads screen", "Generic invite friends card", "generic_invite_friends_card_displayed", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    settings.genericInviteCardDisplayedLogged().put(true);
                }
            } else if (inviteType == AppConstants2.ContactType.PHONE.ordinal()) {
                if (!settings.contactSuggestionsCardDisplayedLogged().get()) {
                    EventTracker.getInstance().logEventAt("Heads screen", "Contact suggestions card", "add_contact_from_suggestions_displayed", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    settings.contactSuggestionsCardDisplayedLogged().put(true);
                }
            }
        }
    }
}

    // Remove suggestion with event tracking
    private synchronized void removeSuggestion(int position){
        // Head rows cover positions 0 up to the head count; the invite branch starts at that
        // count, so a negative position matches neither branch and nothing happens.
        if(position >= 0 && position < headSuggestions.size()) {
            ConnectionCharacterSuggestion suggestion = headSuggestions.get(position);
            // The suggestion is updated in its repository before it leaves the in-memory list.
            ConnectionCharacterSuggestionRepository.setFlagAOn(suggestion);
            // The model is removed by equality, and the row is then notified at the position
            // given.
            headSuggestions.remove(suggestion);

            notifyItemRemoved(position);
            EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_card_crossed", "sync"+suggestion.getId()+"::"+position, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

            // Only when the last head card goes is a refresh of head suggestions posted; invite
            // dismissals post their refresh every time.
            if(headSuggestions.size() == 0){
                de.greenrobot.event.EventBus.getDefault().post("refreshHeadSuggestion");
            }
        }else if(position >= headSuggestions.size() && position < (inviteSuggestions.size() + headSuggestions.size())){
            InviteConnectionSuggestion suggestion = inviteSuggestions.get(position - headSuggestions.size());
            InviteConnectionSuggestionRepo.updateStatus(suggestion , AppConstants2.InviteStatus.DISMISSED);
            inviteSuggestions.remove(suggestion);
            notifyItemRemoved(position);
            int type = suggestion.getSource();

            // If building the JSON throws, the event is still logged with an empty detail string.
            String detail = "";
            try{
               JSONObject jObj = new JSONObject();
                jObj.put("name", suggestion.getName());
                jObj.put("source", suggestion.getSource());
                jObj.put("inviteId", suggestion.getId());
                detail = jObj.toString();
            }catch (Exception e){

            }
            if(type == AppConstants2.ContactType.DEFAULT.ordinal()){
                EventTracker.getInstance().logEventAt("Heads screen", "Generic invite friends card", "generic_invite_friends_card_crossed", detail , System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }else if(type == AppConstants2.ContactType.PHONE.ordinal()){
                EventTracker.getInstance().logEventAt("Heads screen", "Contact suggestions card", "add_contact_from_suggestions_card_crossed", detail, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
                de.greenrobot.event.EventBus.getDefault().post("refreshInviteSuggestion");
        }
    }


    // Set head suggestions
    public void setHeadSuggestions(List<ConnectionCharacterSuggestion> suggestions){
        // Null, empty or equal lists are ignored, so these setters can never clear the list;
        // equality is checked element by element through List.equals before the full rebind.
        if(StringUtils2.isNotNull(suggestions) && StringUtils2.isFalse(suggestions.isEmpty()) && StringUtils2.isFalse(suggestions.equals(this.headSuggestions))) {
            headSuggestions = suggestions;
            notifyDataSetChanged();
        }
    }

    /**
     * Same guard as setHeadSuggestions, applied to the invite list.
     */
    public void setInviteSuggestions(List<InviteConnectionSuggestion> suggestions){
        if(StringUtils2.isNotNull(suggestions) && StringUtils2.isFalse(suggestions.isEmpty()) && StringUtils2.isFalse(suggestions.equals(this.inviteSuggestions))) {
            inviteSuggestions = suggestions;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the position is outside the head list, so callers must allow for a null
     * Disposable as well as a null callback.
     */
    public synchronized io.reactivex.disposables.Disposable downloadAndAddHead(final int position, HeadAddCallback callback) {
        if(position >= 0 && position < headSuggestions.size()) {
            final ConnectionCharacterSuggestion model = headSuggestions.get(position);
            // setFlagBOn is called and the row rebound before the download starts, so the card
            // reflects the model's updated state straight away.
            ConnectionCharacterSuggestionRepository.setFlagBOn(model);
            notifyItemChanged(position);
            HeadSuggestionAdapter _this = this;
            // doOnSuccess runs on the io scheduler before the result moves to the main thread, so
            // the current head is switched before onHeadDownloaded updates the list.
            return BobbleHeadSDK.INSTANCE.getHeadSyncManager().downloadConnectionHead(model.getId(), model.getName(), "head_suggestion")
                    .doOnSuccess((io.reactivex.functions.Consumer<BobbleHead>) head -> applyHead(head))
                    .subscribeOn(BobbleSchedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(head -> _this.onHeadDownloaded(model, position, callback, head), error -> _this.onHeadDownloadFailed(model, position, callback, error));
        }
        return null;
    }

    /**
     * Makes the downloaded head's character the SDK's current head.
     */
    private static void applyHead(BobbleHead head) {
        BobbleHeadSDK.INSTANCE.getHeadManager().setCurrentHead(head.getCharacterId());
    }

    /**
     * The model is removed by identity. The position passed in is the one captured when the
     * download started and is only logged; the removed row uses the model's current index.
     */
    private void onHeadDownloaded(ConnectionCharacterSuggestion model, int position, HeadAddCallback callback, BobbleHead result) {
        EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_add_head_success", "sync"+model.getId()+"::"+position, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        // setFlagCOnFlagBOff is applied to the model before it is looked up and removed from the
        // list.
        ConnectionCharacterSuggestionRepository.setFlagCOnFlagBOff(model);
        int index = headSuggestions.indexOf(model);
        if (index >= 0) {
            headSuggestions.remove(index);
            notifyItemRemoved(index);
        }
        // The callback only runs after the list and its row are updated.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Unlike success, the failure event carries no detail string.
     */
    private void onHeadDownloadFailed(ConnectionCharacterSuggestion model, int position, HeadAddCallback callback, Throwable error) {
        EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_add_head_failed", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        ConnectionCharacterSuggestionRepository.setFlagBOff(model);
        // The row is rebound at the position captured when the download started, after
        // setFlagBOff, so the card shows the model's state again.
        notifyItemChanged(position);
        ToastHelper.getInstance().showToast(R.string.couldn_t_download_head);
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Only invite positions are handled, so a click on a head position or NO_POSITION does
     * nothing.
     */
    public void inviteViaWhatsApp(int position){
        if(position >= headSuggestions.size() && position < (inviteSuggestions.size() + headSuggestions.size())){
            InviteConnectionSuggestion model = inviteSuggestions.get(position - headSuggestions.size());
            if (AppUtils.isPackageInstalled(context, "com.whatsapp")) {
                // Without a head or a stored sticker for its gender, this falls back to a plain
                // text invite.
                BobbleHead head = HeadStore.INSTANCE.findHead((String) null, (Integer) null);
                if (head != null){
                    Sticker2 sticker = null;
                    // Gender is matched case-insensitively against male and female; any other
                    // value leaves the sticker null.
                    if("male".equalsIgnoreCase(head.getGender())){
                        sticker = StickerRepository.findByStickerId((int)settings.maleInviteStickerId().get());
                    }else if("female".equalsIgnoreCase(head.getGender())){
                        sticker = StickerRepository.findByStickerId((int)settings.femaleInviteStickerId().get());
                    }
                    if(sticker != null){
                        String stickerText = model.getAdditionalDetails();
                        String mStickerText = "";
                        // The optional sticker text comes from the stickerOTFText key of the
                        // model's additional details; if parsing throws, it stays empty.
                        try{
                            JSONObject jObj = new JSONObject(stickerText);
                            if(jObj.has("stickerOTFText")){
                                mStickerText = jObj.getString("stickerOTFText");
                            }
                        }catch (Exception e){

                        }
                        HeadSuggestionAdapter _this = this;
                        // The invite is sent from the creator's callback, with the same model and
                        // captured position.
                        StickerInviteCreator.createStickerInvite(head, sticker, mStickerText, false, uri -> _this.sendInvite(model, position, uri));
                    }else{
                        sendTextInvite(model, position);
                    }
                }else{
                    sendTextInvite(model, position);
                }
            } else {
                DialogUtil.showAppNotInstalledDialog(context, "Heads screen");
            }
        }
    }

    /**
     * A null URI means no sticker image was produced, so the text invite is sent instead.
     */
    private void sendInvite(InviteConnectionSuggestion model, int position, Uri uri){
        if(uri != null){
            sendImageInvite(model, uri, position);
        }else{
            sendTextInvite(model, position);
        }
    }

    /**
     * Starts a share aimed straight at WhatsApp and only updates the invite's state once the share
     * was started.
     */
    private void sendImageInvite(InviteConnectionSuggestion model, Uri uri, int position){
        Intent shareIntent = null;
        try {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareUtils2.getInviteText());
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // NEW_TASK is needed when the stored context is not an Activity, because Android
            // requires it to start an activity from such a context.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The class name and package fix the target to WhatsApp, so no app chooser appears.
            shareIntent.setClassName("com.whatsapp", ShareUtils2.getShareActivityClassName( "com.whatsapp", "image/*"));
            shareIntent.setPackage("com.whatsapp");
            context.startActivity(shareIntent);

        } catch (Exception e) {
            // A failed start shows an error toast and returns before any status change or event,
            // so the card stays.
            e.printStackTrace();
            ToastHelper.getInstance().showToast(context.getString(R.string.some_error_occured));
            return;
        }

        // Update invitation state and notify adapter
        if(model.getSource().equals(AppConstants2.ContactType.PHONE.ordinal())){
            // Only phone-contact invites are marked INVITED and removed; generic invite cards stay
            // in the list after being sent.
            InviteConnectionSuggestionRepo.updateStatus(model, AppConstants2.InviteStatus.INVITED);
            inviteSuggestions.remove(model);
            notifyItemRemoved(position);
            de.greenrobot.event.EventBus.getDefault().post("refreshInviteSuggestion");
        }
        // The source is read again as an int for the event choice, and the detail JSON carries the
        // name, source and invite id.
        int type = model.getSource();

        String detail = "";
        try{
            JSONObject jObj = new JSONObject();
            jObj.put("name", model.getName());
            jObj.put("source", model.getSource());
            jObj.put("inviteId", model.getId());
            detail = jObj.toString();
        }catch (Exception e){

        }
        // Each source logs its own "invite sent" event, timed in seconds since the epoch.
        if(type == AppConstants2.ContactType.DEFAULT.ordinal()){
            EventTracker.getInstance().logEventAt("Heads screen", "Generic invite friends card", "generic_invite_friends_card_invite_sent", detail , System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }else if(type == AppConstants2.ContactType.PHONE.ordinal()){
            EventTracker.getInstance().logEventAt("Heads screen", "Contact suggestions card", "add_contact_from_suggestions_card_invite_sent", detail, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }
    }

    /**
     * Same steps as sendImageInvite, but shares only the invite text as text/plain, with no stream
     * extra.
     */
    private void sendTextInvite(InviteConnectionSuggestion model, int position){
        Intent shareIntent = null;

        try {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareUtils2.getInviteText());
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.setClassName("com.whatsapp", ShareUtils2.getShareActivityClassName("com.whatsapp", "text/plain"));
            shareIntent.setPackage("com.whatsapp");
            context.startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast(context.getString(R.string.some_error_occured));
            return;
        }

        // Update invitation state and notify adapter
        if(model.getSource().equals(AppConstants2.ContactType.PHONE.ordinal())){
            // As with image invites, only phone-contact invites are marked INVITED, removed at the
            // given position and followed by a refresh post.
            InviteConnectionSuggestionRepo.updateStatus(model, AppConstants2.InviteStatus.INVITED);
            inviteSuggestions.remove(model);
            notifyItemRemoved(position);
            de.greenrobot.event.EventBus.getDefault().post("refreshInviteSuggestion");
        }
        // Events are logged for both sources whether or not the card was removed.
        int type = model.getSource();

        String detail = "";
        try{
            JSONObject jObj = new JSONObject();
            jObj.put("name", model.getName());
            jObj.put("source", model.getSource());
            jObj.put("inviteId", model.getId());
            detail = jObj.toString();
        }catch (Exception e){

        }
        if(type == AppConstants2.ContactType.DEFAULT.ordinal()){
            EventTracker.getInstance().logEventAt("Heads screen", "Generic invite friends card", "generic_invite_friends_card_invite_sent", detail , System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }else if(type == AppConstants2.ContactType.PHONE.ordinal()){
            EventTracker.getInstance().logEventAt("Heads screen", "Contact suggestions card", "add_contact_from_suggestions_card_invite_sent", detail, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }
    }
}
