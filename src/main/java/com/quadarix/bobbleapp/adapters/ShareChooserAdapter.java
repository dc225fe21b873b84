/*
 * Shows a horizontal chooser for one GIF, with a fixed "save in gallery" entry in front of app
 * targets, and handles a tap on each entry. A tap marks the GIF as shared and updates the
 * recent-GIF list stored in preferences through saveRecentGif. It then saves the GIF to the public
 * app folder or sends the file URI straight to the chosen app's activity with an ATTACH_DATA
 * intent. Both paths log a share event and a screen impression, and source chooses between the app
 * and keyboard keys, just as getSourceName picks the tracked source label. clearItems empties the
 * target list.
 */
package com.quadarix.bobbleapp.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ImpressionBatcher;
import com.quadarix.bobbleapp.bls.BLSHelper;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.model.RecentGif;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.ExpressionUtils;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity activity;
    /**
     * The app targets behind rows 1 and up; row n reads entry n - 1.
     */
    protected List<ResolveInfo> resolveInfos = new ArrayList<>();
    protected PackageManager packageManager;
    Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
    Uri fileUri;

    /**
     * Decides which analytics keys and source label the share events use.
     */
    private AppConstants2.ShareTarget source;
    GifEntity gif;
    String gifUrl;
    /**
     * A value of 1 makes saveRecentGif move the entry at position to the front instead of adding a
     * new one.
     */
    long shareType;
    AppPreferences2 prefs;
    /**
     * The index the GIF was shared from; it is sent with share events and, when shareType is 1,
     * used as an index into the recent list.
     */
    int position;

    public ShareChooserAdapter(Activity activity, AppConstants2.ShareTarget source, Object gif, String gifUrl, Uri fileUri, long shareType, int position) {
        this.activity = activity;
        this.fileUri = fileUri;
        this.source = source;
        // A non-null object that is not a GifEntity makes this cast throw, while null passes and
        // makes taps do nothing.
        this.gif = (GifEntity) gif;
        this.gifUrl = gifUrl;
        this.shareType = shareType;
        this.position = position;
        // The settings store that saveRecentGif reads and writes.
        prefs = BobbleApp.getInstance().getSettings();
        PackageManager packageManager = activity.getPackageManager();
        this.packageManager = packageManager;
        shareIntent.setType("image/gif");
        if (gif instanceof GifEntity) {
            resolveInfos.add(new ResolveInfo());
        } else {
            resolveInfos.add(new ResolveInfo());
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        return new ShareViewHolder(layoutInflater.inflate(R.layout.item_chooser_horizontal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShareItem((ShareViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return resolveInfos != null ? resolveInfos.size() : 0;
    }

    public void clearItems() {
        if (resolveInfos != null) {
            resolveInfos.clear();
            notifyDataSetChanged();
        }
    }

    // Position 0 is the "save in gallery" entry; later positions map to resolveInfos[position - 1].
    private void bindShareItem(ShareViewHolder holder, int position) {
        if (position == 0) {
            // The gallery icon is taken from its bitmap and scaled to 50 by 50 pixels; the cast
            // requires the resource to load as a BitmapDrawable.
            BitmapDrawable icon = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.save_in_gallery));
            Bitmap iconBitmap = icon.getBitmap();
            int newIconSize = 50;
            Bitmap newIconBitmap = Bitmap.createScaledBitmap(iconBitmap, newIconSize, newIconSize, true);
            BitmapDrawable d = new BitmapDrawable(activity.getResources(), newIconBitmap);
            holder.iconView.setImageDrawable(d);
            holder.nameView.setText(activity.getResources().getString(R.string.save_in_gallery));
        } else {
            holder.iconView.setImageDrawable(resolveInfos.get(position - 1).loadIcon(packageManager));
            // A target whose label contains that text gets a fixed caption instead of its own
            // label.
            if (resolveInfos.get(position - 1).loadLabel(packageManager).toString().contains("WhatsApp")) {
                holder.nameView.setText("WhatsApp Profile Pic");
            } else {
                holder.nameView.setText(resolveInfos.get(position - 1).loadLabel(packageManager));
            }

        }


        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a GIF, the tap shares, saves and logs nothing.
                if (gif == null)
                    return;

                // Marking and the recent-list update come before either branch, so they stay in
                // effect even if launching the target fails below.
                gif.markShared();
                saveRecentGif();

                if (position == 0) {
                    // The file name takes a unique suffix, giving a path such as "<public
                    // dir>/bobble_gif_<suffix>.gif", so a new save does not overwrite an earlier
                    // one.
                    String mediaPath = AppPreferences.getInstance().getAppPublicDirectory() + File.separator + "bobble_gif_" + AppUtils.getUniqueSuffix() + ".gif";
                    MediaStorage.saveAnimationForHead(gif, gifUrl, mediaPath, activity, true);
                    ToastHelper.getInstance().showToast(activity.getResources().getString(R.string.gif_saved_in_gallery));
                    if (gif != null) {
                        // The qualified field is the GIF's source index, not the tapped row index
                        // that the handler also sees as position.
                        ExpressionUtils.trackContentShare("gif", HeadStore.FeatureFlags.getHeadId(), String.valueOf(gif.getId()), "", "", "share", "", ShareChooserAdapter.this.position, getSourceName());
                        if (source == AppConstants2.ShareTarget.APP) {
                            ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.appGifScreen, gif, shareType, gifUrl, AnalyticsKeys.imageType, null);
                        } else {
                            ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.kbGifScreen, gif, shareType, gifUrl, AnalyticsKeys.imageType, null);
                        }
                    }
                } else {
                    try {
                        // Builds the target component from the entry's package and activity name,
                        // so the intent goes straight to that app without a system chooser.
                        ActivityInfo activityInfo = resolveInfos.get(position - 1).activityInfo;
                        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23 and later, read and write access to fileUri is granted to
                            // the target package before launch, and the intent flags below request
                            // it as well.
                            activity.getApplicationContext().grantUriPermission(name.getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setComponent(name);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(fileUri, "image/gif");
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setComponent(name);
                            // On older releases the MIME type is also sent as a "mimeType" extra
                            // next to the data type.
                            intent.putExtra("mimeType", "image/gif");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(fileUri, "image/gif");
                            activity.startActivity(intent);
                        }
                        // Unlike the gallery branch, which passes null, the impression here
                        // records the target's package name.
                        if (source == AppConstants2.ShareTarget.APP) {
                            ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.appGifScreen, gif, shareType, gifUrl, AnalyticsKeys.imageType, name.getPackageName());
                        } else {
                            ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.kbGifScreen, gif, shareType, gifUrl, AnalyticsKeys.imageType, name.getPackageName());
                        }
                        // Only the send-to-app path reports the share to BLSHelper.
                        BLSHelper.getInstance().onContentShared(gif.getId());
                        ExpressionUtils.trackContentShare("gif", HeadStore.FeatureFlags.getHeadId(), String.valueOf(gif.getId()), "", "", "share", "", ShareChooserAdapter.this.position, getSourceName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    // Keeps at most 10 recent gifs as JSON in preferences, newest first.
    private void saveRecentGif() {
        if (gif == null)
            return;
        // On the first share the stored JSON is replaced by a one-entry list.
        if (prefs.getRecentGifs().get().isEmpty()) {
            com.google.gson.Gson gson = BobbleApp.getInstance().getGson();
            List<RecentGif> list = new ArrayList<>();
            list.add(new RecentGif(gif.getId(), gifUrl));
            prefs.getRecentGifs().set(gson.toJson(list));
        } else {
            if (shareType != 1) {
                com.google.gson.Gson gson = BobbleApp.getInstance().getGson();
                // The TypeToken makes Gson rebuild a List of RecentGif objects rather than generic
                // maps.
                List<RecentGif> list = gson.fromJson(prefs.getRecentGifs().get(), new com.google.gson.reflect.TypeToken<List<RecentGif>>() {
                }.getType());
                RecentGif recentGif = new RecentGif(gif.getId(), gifUrl);
                // Uses RecentGif's equality; a GIF already in the list is left where it is.
                if (!list.contains(recentGif)) {
                    if (list != null) {
                        // A full list of 10 drops its last entry before the insert at index 0, so
                        // it stays at 10.
                        if (list.size() == 10) {
                            list.remove(9);
                        }
                    }
                    list.add(0, recentGif);
                    prefs.getRecentGifs().set(gson.toJson(list));
                }
            } else {
                com.google.gson.Gson gson = BobbleApp.getInstance().getGson();
                List<RecentGif> list = gson.fromJson(prefs.getRecentGifs().get(), new com.google.gson.reflect.TypeToken<List<RecentGif>>() {
                }.getType());
                // For example, [A, B, C] with position 2 becomes [C, A, B]; a list with a single
                // entry is left unchanged.
                if (list != null && list.size() > 1) {
                    RecentGif recentGif = list.remove(position);
                    list.add(0, recentGif);
                    prefs.getRecentGifs().set(gson.toJson(list));
                }
            }
        }
    }

    /**
     * Any source other than APP is tracked with an empty label.
     */
    private String getSourceName() {
        if (source == AppConstants2.ShareTarget.APP) {
            return "app";
        } else {
            return "";
        }
    }

    /**
     * Holds the icon, caption and tappable container of one item_chooser_horizontal row.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        LinearLayout containerLayout;

        public ShareViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            containerLayout = itemView.findViewById(R.id.containerLayout);
        }
    }
}
