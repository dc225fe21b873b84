/*
 * Shows invite suggestions in a RecyclerView, each row with a photo, a WhatsApp icon, a name, a
 * number and an invite button, and sends the invite through WhatsApp. Callers hand in data with
 * setItems, which copies it into the adapter's own list. Rows bind by position, and the button
 * routes through onInviteClicked. A tap logs an analytics event, then tries to build a sticker
 * image of the user's head and share it via shareWithImage, falling back to shareAsText when the
 * head, the sticker or the image is missing. After a share attempt, phone contacts are marked
 * invited, moved to the end of the list, and a refresh message is posted on the EventBus.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.database.InviteConnectionSuggestion;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.repository.InviteConnectionSuggestionRepo;
import com.quadarix.bobbleapp.database.repository.StickerRepository;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.sticker.StickerInviteCreator;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class InviteSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "j";
    private Context context;
    private AppPreferences2 settings;
    /**
     * Owned by the adapter: setItems copies into it rather than keeping the caller's list, so
     * later changes to the caller's list don't reach the rows. The share methods reorder it in
     * place.
     */
    private List<InviteConnectionSuggestion> items = new ArrayList<>();

    public InviteSuggestionAdapter(Context context) {
        this.context = context;
        settings = BobbleApp.getInstance().getSettings();
    }

    /**
     * Every row uses type 0, the only type onCreateViewHolder and onBindViewHolder handle.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                View inviteView = inflater.inflate(R.layout.item_non_bobble_invite_suggestion, parent, false);
                viewHolder = new InviteViewHolder(inviteView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            InviteViewHolder inviteViewHolder = (InviteViewHolder) holder;
            inviteViewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<InviteConnectionSuggestion> items) {
        // Null, empty or equal lists are ignored, so this can't clear the rows. A list equal to
        // the current one also skips the full redraw of notifyDataSetChanged.
        if (StringUtils2.isNotNull(items) && !StringUtils2.isTrue(items.isEmpty()) && !StringUtils2.isTrue(items.equals(this.items))) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void onInviteClicked(final int pos) {
        // The bounds check also turns away RecyclerView.NO_POSITION (-1), which getAdapterPosition
        // returns while a row is being laid out or removed.
        if (pos >= 0 && pos < items.size()) {
            InviteConnectionSuggestion inviteSource = items.get(pos);
            int source = inviteSource.getSource();
            String eventParams = "";
            // If building the JSON fails, the event is still logged, with an empty parameter
            // string.
            try {
                JSONObject params = new JSONObject();
                params.put("name", inviteSource.getName());
                params.put("source", inviteSource.getSource());
                params.put("inviteId", inviteSource.getNumber());
                eventParams = params.toString();
            } catch (Exception e) {
            }
            EventTracker.getInstance().logEventAt("Keyboard settings inapp", "Friends tab", "add_friend_tapped", eventParams, System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);

            // Without WhatsApp installed no share is tried, and the invite friends dialog opens
            // instead.
            boolean isWhatsappPresent = AppUtils.isPackageInstalled(context, "com.whatsapp");
            if (isWhatsappPresent) {
                HeadStore headStore = HeadStore.INSTANCE;
                BobbleHead bobbleHead = headStore.findHead(null, null);
                if (bobbleHead != null) {
                    Sticker2 sticker = null;
                    // The sticker id comes from settings according to the head's gender. A gender
                    // other than male or female leaves sticker null and leads to a text share.
                    if ("male".equalsIgnoreCase(bobbleHead.getGender())) {
                        sticker = com.quadarix.bobbleapp.database.repository.StickerRepository.findByStickerId((int) settings.getMaleStickerId().getValue());
                    } else if ("female".equalsIgnoreCase(bobbleHead.getGender())) {
                        sticker = StickerRepository.findByStickerId((int) settings.getFemaleStickerId().getValue());
                    }
                    if (sticker != null) {
                        String stickerOTFText = "";
                        String otfJson = inviteSource.getOtfJson();

                        // A null or malformed otfJson, or one without stickerOTFText, leaves the
                        // caption empty instead of stopping the invite.
                        try {
                            JSONObject otf = new JSONObject(otfJson);
                            if (otf.has("stickerOTFText")) {
                                stickerOTFText = otf.getString("stickerOTFText");
                            }
                        } catch (Exception e) {
                        }
                        // The callback receives the built image's Uri, and shareWithImage treats a
                        // null Uri as failure and shares text instead.
                        StickerInviteCreator.createStickerInvite(bobbleHead, sticker, stickerOTFText, false, uri -> shareWithImage(inviteSource, pos, uri));
                    } else {
                        shareAsText(inviteSource, pos);
                    }
                } else {
                    shareAsText(inviteSource, pos);
                }
            } else {
                DialogUtil.showInviteFriendsDialog(context, "Heads screen");
            }
        }
    }

    private void shareWithImage(InviteConnectionSuggestion inviteSource, int pos, Uri uri) {
        if (uri != null) {
            shareImage(inviteSource, uri, pos);
        } else {
            shareAsText(inviteSource, pos);
        }
    }

    /**
     * creates an image sticker sharing intent and shares it.
     *
     * @param invite source which is to be shared.
     * @param pos    position of invites.
     */
    private void shareImage(InviteConnectionSuggestion invite, Uri uri, int pos) {
        // Sends the sticker image together with the greeting text as an ACTION_SEND intent
        // addressed straight to WhatsApp.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setType("image/*");
            String shareText = ShareUtils2.getUserShareText();
            if (StringUtils2.isNotEmpty(invite.getName())) {
                // A non-empty name N turns the text into "Hi N," followed by the user share text.
                // An empty name leaves the share text unchanged.
                shareText = "Hi " + invite.getName() + "," + shareText;
            }
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setClassName("com.whatsapp", ShareUtils2.getShareActivityName("com.whatsapp", "image/*"));
            shareIntent.setPackage("com.whatsapp");
            context.startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast(context.getString(R.string.some_error_occured));
        }

        // Runs after the try block whether or not the share started. Only phone-sourced
        // suggestions are marked INVITED and moved to the end. With five rows and a tap on row 1,
        // the item leaves index 1 and reappears at index 4, announced as a removal at pos and an
        // insertion at size - 1 so the change animates instead of redrawing the list.
        if (invite.getSource().equals(AppConstants2.ContactType.PHONE.ordinal())) {
            InviteConnectionSuggestionRepo.updateStatus(invite, AppConstants2.InviteStatus.INVITED);
            items.remove(invite);
            items.add(invite);
            notifyItemRemoved(pos);
            notifyItemInserted(items.size() - 1);
            // The plain String is posted as the event itself, so only subscribers taking a String
            // receive it.
            EventBus.getDefault().post("refreshInviteSuggestion");
        }
    }

    /**
     * creates a text sharing intent and shares it.
     *
     * @param invite source which is to be shared.
     * @param pos    position of invites.
     */
    private void shareAsText(InviteConnectionSuggestion invite, int pos) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setType("text/plain");
            String shareText = ShareUtils2.getUserShareText();
            if (StringUtils2.isNotEmpty(invite.getName())) {
                shareText = "Hi " + invite.getName() + "," + shareText;
            }
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same direct WhatsApp target as shareImage, resolved for the text/plain type.
            shareIntent.setClassName("com.whatsapp", ShareUtils2.getShareActivityName("com.whatsapp", "text/plain"));
            shareIntent.setPackage("com.whatsapp");
            context.startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast(context.getString(R.string.some_error_occured));
        }

        // Same bookkeeping as shareImage: it runs regardless of the share outcome and only for
        // phone contacts.
        if (invite.getSource().equals(AppConstants2.ContactType.PHONE.ordinal())) {
            InviteConnectionSuggestionRepo.updateStatus(invite, AppConstants2.InviteStatus.INVITED);
            items.remove(invite);
            items.add(invite);
            notifyItemRemoved(pos);
            notifyItemInserted(items.size() - 1);
            EventBus.getDefault().post("refreshInviteSuggestion");
        }
    }

    /**
     * Inner (non-static) so bind and the click listener can read the adapter's items and call
     * onInviteClicked.
     */
    public class InviteViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView profileImage;
        private SimpleDraweeView sourceImage;
        private TextView nameText;
        private TextView numberText;
        private TextView inviteButton;

        public InviteViewHolder(View via) {
            super(via);
            profileImage = via.findViewById(R.id.profileImageView);
            sourceImage = via.findViewById(R.id.sourceImageView);
            nameText = via.findViewById(R.id.profileNameTextView);
            numberText = via.findViewById(R.id.profileNumberTextView);
            inviteButton = via.findViewById(R.id.inviteFriendsButton);
        }

        public void bind(int pos) {
            InviteConnectionSuggestion item = items.get(pos);

            if (StringUtils2.isNotEmpty(item.getImageUrl())) {
                profileImage.setImageURI(Uri.parse(item.getImageUrl()));
            }

            // getApplicationIcon throws when WhatsApp isn't installed, and the source icon is then
            // hidden.
            try {
                sourceImage.setImageDrawable(context.getPackageManager().getApplicationIcon("com.whatsapp"));
            } catch (Exception e) {
                sourceImage.setVisibility(View.GONE);
            }

            if (StringUtils2.isNotNull(item.getName())) {
                nameText.setText(item.getName());
            }
            if (StringUtils2.isNotNull(item.getNumber())) {
                numberText.setText(item.getNumber());
            }
            // Clearing the transformation method drops any transformation, such as all-caps set in
            // the layout, so the label shows as written.
            inviteButton.setTransformationMethod(null);
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time rather than captured in bind, because rows
                    // move after an invite is sent.
                    int pos = getAdapterPosition();
                    onInviteClicked(pos);
                }
            });
        }
    }
}
