/*
 * Lists the apps that can receive a shared image, for an AdapterView such as a list or grid. The
 * constructor asks the PackageManager for every activity that handles ACTION_SEND with an image
 * type, moves activities of several chosen packages to the front, and removes this app and a few
 * other packages, with one removed only when showInstagramIntent is false. getView then shows each
 * remaining entry's icon and label, recycling row views through a holder stored in the view's tag.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {
    /**
     * Used only to query matching activities; its type is set in the constructor before the query.
     */
    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    protected Context context;
    protected PackageManager packageManager;
    protected List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();

    public ShareAdapter(Context context, boolean showInstagramIntent) {
        Log.d("ShareAdapter", "ShareAdapter");

        this.context = context;
        this.packageManager = context.getPackageManager();

        // The wildcard image type finds apps that accept any kind of image.
        shareIntent.setType("image/*");
        resolveInfos = this.packageManager.queryIntentActivities(shareIntent, 0);


        //This part of code is to prioritize the share list apps in a particular order
        for (int i = 0; i < resolveInfos.size(); i++) {
            ActivityInfo activity = resolveInfos.get(i).activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            String packageName = name.getPackageName();
            // matches needs the whole package name to fit the pattern. A match moves to index 0
            // and the items before it shift right by one, so the next index still holds the next
            // unchecked item.
            if (packageName.matches("com.google.android.talk")) {
                ResolveInfo app = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0, app);
            }
        }

        for (int i = 0; i < resolveInfos.size(); i++) {
            ActivityInfo activity = resolveInfos.get(i).activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            String packageName = name.getPackageName();
            if (packageName.matches("com.facebook.katana")) {
                ResolveInfo app = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0, app);
            }
        }

        for (int i = 0; i < resolveInfos.size(); i++) {
            ActivityInfo activity = resolveInfos.get(i).activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            String packageName = name.getPackageName();
            if (packageName.matches("com.bsb.hike")) {
                ResolveInfo app = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0, app);
            }
        }

        for (int i = 0; i < resolveInfos.size(); i++) {
            ActivityInfo activity = resolveInfos.get(i).activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            String packageName = name.getPackageName();
            if (packageName.matches("com.facebook.orca")) {
                ResolveInfo app = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0, app);
            }
        }

        for (int i = 0; i < resolveInfos.size(); i++) {
            ActivityInfo activity = resolveInfos.get(i).activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            String packageName = name.getPackageName();
            // Each later loop pushes its matches ahead of the earlier ones, so the front order is
            // the reverse of the loop order, followed by the rest in query order; several
            // activities of one package end up in reverse of their query order.
            if (packageName.matches("com.whatsapp")) {
                ResolveInfo app = resolveInfos.get(i);
                resolveInfos.remove(i);
                resolveInfos.add(0, app);
            }
        }

        // Drop this app itself and apps that are not useful share targets
        for (int i = 0; i < resolveInfos.size(); i++) {
            ActivityInfo activity = resolveInfos.get(i).activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            String packageName = name.getPackageName();
            // This app's own package name serves as the pattern, dropping every activity this app
            // offers.
            if (packageName.matches(context.getPackageName())) {
                resolveInfos.remove(i);
                // Stepping back after a removal rechecks the slot the next item slid into.
                i--;
            }
        }

        for (int i = 0; i < resolveInfos.size(); i++) {
            ActivityInfo activity = resolveInfos.get(i).activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            String packageName = name.getPackageName();
            if (packageName.matches("com.majedev.superbeam")) {
                resolveInfos.remove(i);
                i--;
            }
        }

        for (int i = 0; i < resolveInfos.size(); i++) {
            ActivityInfo activity = resolveInfos.get(i).activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            String packageName = name.getPackageName();
            if (packageName.matches("com.adobe.reader")) {
                resolveInfos.remove(i);
                i--;
            }
        }

        for (int i = 0; i < resolveInfos.size(); i++) {
            ActivityInfo activity = resolveInfos.get(i).activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            String packageName = name.getPackageName();
            if (packageName.matches("com.rarlab.rar")) {
                resolveInfos.remove(i);
                i--;
            }
        }

        // This package is dropped only when the caller passes false.
        if (!showInstagramIntent) {
            for (int i = 0; i < resolveInfos.size(); i++) {
                ActivityInfo activity = resolveInfos.get(i).activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                String packageName = name.getPackageName();
                if (packageName.matches("com.instagram.android")) {
                    resolveInfos.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return getResolveInfo(position);
    }

    public ResolveInfo getResolveInfo(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, since this class changes the list only in the
        // constructor.
        return (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareViewHolder holder;

        // Only a fresh view is inflated and has its child views looked up; a recycled one reuses
        // the holder stored as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_chooser, parent, false);

            holder = new ShareViewHolder();

            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.labelView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }
        // Icon and label are loaded from the PackageManager on every call, not cached.
        holder.iconView.setImageDrawable(getResolveInfo(position).loadIcon(packageManager));
        holder.labelView.setText(getResolveInfo(position).loadLabel(packageManager));
        return convertView;
    }


    /**
     * Per-row cache of child views, stored in the row view's tag.
     */
    static class ShareViewHolder {
        ImageView iconView;
        TextView labelView;
    }
}
