/*
 * Shows a row of six icon slots as a tab page, filled asynchronously with social-media accounts,
 * and logs impressions and taps under a tab key. The constructor inflates the layout, hides every
 * icon, and loads accounts on the io scheduler, binding them on the main thread. Impressions are
 * logged from two places: setTab logs when accounts are already bound, and the load callback logs
 * when a key is already set. This way the order of setTab and loading does not matter. An empty
 * result or a load error hides the view, and detaching disposes the pending load.
 */
package com.quadarix.bobbleapp.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ScreenEventLogger;
import com.quadarix.bobbleapp.model.SocialMediaAccount;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaTabView extends ConstraintLayout {

    private Disposable subscription;
    /**
     * Empty until setTab is called. While it is empty, impression and tap logging is skipped.
     */
    private String tabKey = "";
    /**
     * Passed unchanged as the last argument to every logging call.
     */
    private boolean fromUser = false;
    /**
     * Null until accounts are bound. setTab checks it to decide whether it can log right away.
     */
    private ArrayList<String> accountNames;

    public SocialMediaTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public SocialMediaTabView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Stores the key and flag for later tap logging, and logs impressions now if accounts are
     * bound and the key is not empty. Each later call logs again. tabKey must not be null, because
     * isEmpty is called on it.
     */
    public void setTab(String tabKey, boolean fromUser) {
        this.tabKey = tabKey;
        this.fromUser = fromUser;
        if (accountNames != null && !accountNames.isEmpty() && !this.tabKey.isEmpty())
            ScreenEventLogger.INSTANCE.trackScreenWithList(this.tabKey, accountNames
                    , fromUser);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.social_media_tab, this);

            final List<AppCompatImageView> imageViewList = new ArrayList<>();

            // The order of this list is the display order: the i-th account goes to the i-th icon.
            imageViewList.add(findViewById(R.id.social_media_1));
            imageViewList.add(findViewById(R.id.social_media_2));
            imageViewList.add(findViewById(R.id.social_media_3));
            imageViewList.add(findViewById(R.id.social_media_4));
            imageViewList.add(findViewById(R.id.social_media_5));
            imageViewList.add(findViewById(R.id.social_media_6));

            // Icons start hidden and are shown only for accounts that arrive.
            for (AppCompatImageView imageView : imageViewList) {
                imageView.setVisibility(GONE);
            }

            // Loading runs on the io thread, and results arrive on the main thread for the view
            // updates.
            ShareUtils2.loadSocialMediaAccounts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<SocialMediaAccount>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Kept so onDetachedFromWindow can cancel the load.
                            subscription = d;
                        }

                        @Override
                        public void onSuccess(@NonNull List<SocialMediaAccount> socialMediaAccounts) {
                            bindAccounts(socialMediaAccounts);
                        }

                        private void bindAccounts(List<SocialMediaAccount> accounts) {
                            // Disposes the finished subscription before building accountNames
                            // again from the start.
                            if (subscription != null) {
                                subscription.dispose();
                            }

                            accountNames = new ArrayList<>();

                            int i = 0;
                            for (final SocialMediaAccount account : accounts) {
                                // Accounts after the sixth still advance i but get no icon and are
                                // left out of accountNames. For example, eight accounts show six
                                // icons and log six names.
                                if (i < imageViewList.size()) {
                                    AppCompatImageView imageView = imageViewList.get(i);
                                    imageView.setVisibility(VISIBLE);
                                    imageView.setImageResource(account.getResourceId());
                                    accountNames.add(account.getName());
                                    // Each listener captures its own final account, so a tap opens
                                    // that icon's account.
                                    imageView.setOnClickListener(view -> {
                                        openAccount(account, context, view);
                                    });
                                }
                                i++;
                            }

                            // When the helper reports the account list empty, no icon was shown,
                            // so the whole view is hidden.
                            if (StringUtils2.isEmpty(accounts)) {
                                setVisibility(GONE);
                            }

                            // Logs here only if setTab has already given a key. Otherwise setTab
                            // logs once it is called with accounts bound.
                            if (!accountNames.isEmpty() && !tabKey.isEmpty())
                                ScreenEventLogger.INSTANCE.trackScreenWithList(tabKey, accountNames
                                        , fromUser);
                        }

                        // Tap logging is skipped when there is no tab key, but the account still
                        // opens. NEW_TASK lets startActivity work from a non-activity context.
                        private void openAccount(SocialMediaAccount account, Context context, View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account.getURL()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (!tabKey.isEmpty())
                                ScreenEventLogger.INSTANCE.trackScreenWithText(tabKey,
                                        account.getName(), account.getURL(), fromUser);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // If loading fails, the whole tab view is hidden.
                            setVisibility(GONE);
                            if (subscription != null) {
                                subscription.dispose();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a load that is still running and clears the handle, so a detached view is not
        // updated later.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }
}
