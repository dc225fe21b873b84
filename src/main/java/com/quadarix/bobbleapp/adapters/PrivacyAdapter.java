/*
 * Builds a privacy screen list with a header row, one row per privacy item and a terms footer.
 * getItemViewType derives each row's kind from its position alone, and getItemCount adds two to
 * the item count to make room for header and footer, so bindPolicyViewHolder shifts the position
 * back by one to index items. The items are built once in the constructor from string and drawable
 * resources and never change afterwards. The footer renders fixed HTML whose links are made
 * tappable.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.views.viewHolders.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PrivacyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * These are compile-time constants, which is what lets them serve as case labels in the switch
     * statements.
     */
    private final int headerType = 0;
    private final int policyType = 1;
    private final int footerType = 2;
    /**
     * Filled only by the constructor; its order is the display order of the policy rows.
     */
    private final List<PrivacyItem> items = new ArrayList<>();

    public PrivacyAdapter(Context context) {
        super();
        this.context = context;
        // The permission item is added first, so it shows at position 1 and the identifiable item
        // at position 2.
        addPermissionItem();
        addIdentifiableItem();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Fallback holder with an empty layout for any view type outside the three cases;
        // getItemViewType returns only those three.
        RecyclerView.ViewHolder viewHolder = new ItemViewHolder(inflater.inflate(R.layout.item_empty_recylerview, parent, false));
        View view;
        switch (viewType) {
            case headerType:
               view = inflater.inflate(R.layout.item_privacy_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case policyType:
                view = inflater.inflate(R.layout.item_privacy_policy, parent, false);
                viewHolder = new PolicyViewHolder(view);
                break;
            case footerType:
                view = inflater.inflate(R.layout.item_privacy_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding, so only the policy and footer types are handled.
        switch (holder.getItemViewType()) {
            case policyType:
                bindPolicyViewHolder((PolicyViewHolder) holder, position);
                break;

            case footerType:
                bindFooterViewHolder((FooterViewHolder) holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first: with an empty item list the count is 2, so position 0 is
        // the header and position 1 the footer.
        if (position == 0) {
            return headerType;
        }

        if (position == getItemCount() - 1) {
            return footerType;
        }

        return policyType;
    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer: two items give four rows, 0 header, 1 and 2
        // policy, 3 footer.
        return items.size() + 2;
    }

    private void bindPolicyViewHolder(PolicyViewHolder holder, int position) {
        // Row 1 maps to item 0, since row 0 is the header.
        PrivacyItem item = items.get(position - 1);
        // A missing icon resource only logs the exception; the title and text still bind.
        try {
            Drawable drawable = AppCompatResources.getDrawable(context, item.iconRes);
            holder.iconView.setImageDrawable(drawable);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        holder.nameView.setText(item.title);
        // The short description is parsed as HTML and then turned into a plain string, so only its
        // text, not its formatting, reaches the view.
        holder.textView.setText(Html.fromHtml(item.shortDescription).toString());
        holder.textView.setClickable(true);
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        // These rows only inform, so the layout's toggle is hidden.
        holder.toggleButton.setVisibility(View.GONE);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class PolicyViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ToggleButton toggleButton;
        TextView nameView;
        TextView textView;

        public PolicyViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.permissionIcon);
            this.toggleButton = itemView.findViewById(R.id.permissionToggleButton);
            this.nameView = itemView.findViewById(R.id.permissionName);
            this.textView = itemView.findViewById(R.id.permissionText);
        }
    }

    /**
     * Plain data record for one policy row, filled by the two add methods.
     */
    static class PrivacyItem {
        int iconRes;
        String title;
        String shortDescription;
        String htmlText;
    }

    private void addIdentifiableItem() {
        final PrivacyItem item = new PrivacyItem();
        item.iconRes = R.drawable.ic_person_black;
        // Title and short description come from string resources, so they follow the app's
        // resource configuration such as the device language.
        item.title = context.getString(R.string.identifiable_information);
        item.shortDescription = context.getString(R.string.identifiable_information_short_description);
        item.htmlText = "<p>To identify you uniquely amongst your network we might ask for your personal information like your name, phone number, address, email accounts, photos, etc. at different screens in the app, and collect this information automatically. We store this information on your device, and also send it to our servers through secure APIs. By this information, we will personalize your experience, and provide you with customer support whenever required.</p>";
        items.add(item);
    }

    private void addPermissionItem() {
        final PrivacyItem item = new PrivacyItem();
        item.iconRes = R.drawable.ic_perm_device_information;
        item.title = context.getResources().getString(R.string.installed_apps_permission);
        item.shortDescription = context.getResources().getString(R.string.long_text_allPermissions);
        item.htmlText = "<p>To identify you uniquely amongst your network we might ask for your personal information like your name, phone number, address, email accounts, photos, etc. at different screens in the app, and collect this information automatically. We store this information on your device, and also send it to our servers through secure APIs. By this information, we will personalize your experience, and provide you with customer support whenever required.</p>";
        items.add(item);
    }


    private void bindFooterViewHolder(FooterViewHolder holder) {
        holder.descriptionView.setClickable(true);
        holder.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        // Unlike the policy text, the parsed HTML is set directly, so its link spans survive and
        // LinkMovementMethod makes them open on tap; the br tags give the line breaks, while the
        // newline character is treated as plain whitespace.
        holder.descriptionView.setText(Html.fromHtml("<p>    By " +
                "downloading and/or using this mobile application, you accept and agree to be bound by the " +
                "" +
                "<b>Terms of Use</b> " +
                "available at <a href=\"https://lumeninput.example/mobile/terms\">" +
                "https://lumeninput.example/mobile/terms" +
                "</a>" +
                " and all " +
                "applicable laws and regulations governing the App. If you do not agree with the " +
                "" +
                "<b>Terms of Use</b> or " +
                "" +
                "<b>Privacy Policy</b> " +
                "available at " +
                "<a href=\"https://lumeninput.example/mobile/privacy-policy\">" +
                "https://lumeninput.example/mobile/privacy-policy" +
                "</a>" +
                " please do not " +
                "proceed ahead of this screen.\n" +
                "<br>" +
                " <br>    We collect your information to provide you with better services through our analytics-based records and usage of relevant data for relevant purposes. Once you have accepted the terms and conditions and given Lumen Input the permission to access your data, Lumen Input shall do without seeking permission for collecting such data in the future. You can contact us at <b>dataprotection@corp.example</b> to have your information removed from our database or to access the data we store about you. Please be informed that the mere deletion of your account will not delete the data we have stored with us. Express request for the same is required and the same shall be processed within 72 (seventy-two) hours." +
                "</p>"));
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;

        FooterViewHolder(View view) {
            super(view);
            this.descriptionView = view.findViewById(R.id.descriptionText);
        }
    }
}
