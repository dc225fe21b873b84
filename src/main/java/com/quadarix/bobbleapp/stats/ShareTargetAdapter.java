/*
 * Shows the apps that can receive an ACTION_SEND of one MIME type as rows of icon and label, and
 * reports the tapped one. The constructor starts a PackageManager query on an IO thread.
 * queryShareTargets moves a fixed set of activity names to the front, and the result replaces the
 * backing list on the main thread, followed by notifyDataSetChanged. Until then getItemCount is 0.
 * Binding and clicks both read that same list by position, and a click passes the chosen
 * ActivityInfo to the ShareTargetListener.
 */
package com.quadarix.bobbleapp.stats;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.SafeClickListener;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final PackageManager packageManager;
    private final Intent shareIntent;
    private final ShareTargetListener listener;
    /**
     * Backing list for every row. It is replaced only on the main thread, the same thread
     * RecyclerView binds rows and dispatches clicks on.
     */
    private final List<ResolveInfo> resolveInfos = new ArrayList<>();

    public ShareTargetAdapter(Context context,
                              ShareTargetListener listener,
                              String mime) {
        this.packageManager = context.getPackageManager();
        this.context = context;
        // The intent serves only as a query template: queryIntentActivities returns activities
        // whose filters accept ACTION_SEND with this MIME type.
        this.shareIntent = new Intent(Intent.ACTION_SEND);
        this.shareIntent.setType(mime);
        this.listener = listener;
        // Loading starts at construction, so the adapter fills itself; the list stays empty until
        // the background query returns.
        loadShareTargets();

    }
    private void loadShareTargets() {
        // fromCallable runs queryShareTargets on the IO scheduler, which keeps the package query
        // off the main thread. observeOn hands the list back on the main thread, where the
        // adapter's list may be changed.
        Single.fromCallable( () -> {
            return queryShareTargets();
        } )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Object resolveInfos) {
                    updateResolveInfos((List) resolveInfos);
                }

                public void updateResolveInfos(List<ResolveInfo> resolveInfos) {
                    // When StringUtils2.isNotEmpty rejects the result, the current rows are kept
                    // rather than cleared.
                    if (StringUtils2.isNotEmpty(resolveInfos)) {
                        ShareTargetAdapter.this.resolveInfos.clear();
                        ShareTargetAdapter.this.resolveInfos.addAll(resolveInfos);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });

    }

    /**
     * Each pass below scans for one activity class name, moves its first match to index 0, and
     * ends that pass. The passes run in order, so the name checked last ends up first. For
     * example, with rows A, B, C, where one pass matches C and a later pass matches B, the list
     * goes A,B,C to C,A,B to B,C,A. Rows that match no name keep the order PackageManager gave
     * them.
     */
    private List queryShareTargets() {
        List<ResolveInfo> resolveInfos =  packageManager.queryIntentActivities(shareIntent, 0);
        for(int i=0;i<resolveInfos.size();i++){
            // matches treats the given name as a regular expression that must cover the whole
            // class name.
            if(resolveInfos.get(i).activityInfo.name.matches("com.snap.mushroom.MainActivity")){
                ResolveInfo info = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0,info);
                break;
            }
        }
        for(int i=0;i<resolveInfos.size();i++){
            if(resolveInfos.get(i).activityInfo.name.matches("com.twitter.composer.ComposerActivity")){
                ResolveInfo info = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0,info);
                break;
            }
        }
        for(int i=0;i<resolveInfos.size();i++){
            // The try sits inside the loop. An exception from ShareUtils2.getShareActivityName or
            // the match is printed, and the scan moves on to the next row instead of ending the
            // query.
            try {
                if (resolveInfos.get(i).activityInfo.name.matches(ShareUtils2.getShareActivityName("com.whatsapp", "image/*"))) {
                    ResolveInfo info = resolveInfos.get(i);
                    resolveInfos.remove(i);
                    resolveInfos.add(0, info);
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        for(int i=0;i<resolveInfos.size();i++){
            if(resolveInfos.get(i).activityInfo.name.matches("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias")){
                ResolveInfo info = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0,info);
                break;
            }
        }
        for(int i=0;i<resolveInfos.size();i++){
            if(resolveInfos.get(i).activityInfo.name.matches("com.facebook.inspiration.shortcut.shareintent.InpirationCameraShareDefaultAlias")){
                ResolveInfo info = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0,info);
                break;
            }
        }
        for(int i=0;i<resolveInfos.size();i++){
            if(resolveInfos.get(i).activityInfo.name.matches("com.facebook.messenger.intents.MediaEditShareIntentHandler")){
                ResolveInfo info = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0,info);
                break;
            }
        }
        for(int i=0;i<resolveInfos.size();i++){
            if(resolveInfos.get(i).activityInfo.name.matches("com.instagram.share.handleractivity.ShareHandlerActivity")){
                ResolveInfo info = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0,info);
                break;
            }
        }
        for(int i=0;i<resolveInfos.size();i++){
            if(resolveInfos.get(i).activityInfo.name.matches("com.instagram.share.handleractivity.StoryShareHandlerActivity")){
                ResolveInfo info = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0,info);
                break;
            }
        }
        return resolveInfos;
    }
    // region RecyclerView overrides

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder, so the cast to ShareViewHolder holds at each
        // position.
        bindViewHolder((ShareViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    // endregion

    // region Inflate / Bind binder

    public ShareViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
        return new ShareViewHolder(view);
    }

    public void bindViewHolder(ShareViewHolder holder, int position) {
        // The icon is requested only while ShareUtils2.isContextValid accepts the context;
        // otherwise the image view is left as it was and only the label is set. Corners are
        // rounded by 5 dp, converted to pixels for this context.
        if (ShareUtils2.isContextValid(context)) {
            ((RequestBuilder) Glide.with(context).load(resolveInfos.get(position).loadIcon(packageManager)).transform(new RoundedCorners(DimensionUtils.dpToPx(5.0f,context))))
                    .into(holder.iconView);
        }
        holder.nameView.setText(resolveInfos.get(position).loadLabel(packageManager));
    }

    // endregion

    // region ShareViewHolder
    public class ShareViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iconView;
        TextView nameView;

        public ShareViewHolder(View view) {
            super(view);

            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            view.setOnClickListener(new SafeClickListener() {
                @Override
                public void onDebounceClick(View view) {
                    // The position is read when the click happens, not at bind time, so the row
                    // maps to whatever entry sits at that place in resolveInfos now.
                    ActivityInfo activityInfo = resolveInfos.get(ShareViewHolder.this.getAdapterPosition()).activityInfo;
                    listener.onShareTargetSelected(activityInfo);
                }
            });
        }
    }
    // endregion
}
