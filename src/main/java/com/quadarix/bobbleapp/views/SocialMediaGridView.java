/*
 * Shows a grid of six fixed social-media slots, each an icon with a title, filled from an account
 * list that loads asynchronously. The constructor inflates the layout, hides every slot, and
 * subscribes to ShareUtils2.loadSocialMediaAccounts on the io scheduler, with results delivered on
 * the main thread. On success, accounts fill the slots in list order. Tapping an icon logs the tap
 * and opens the account URL in a VIEW activity. On error the whole view is hidden. Bound names are
 * kept so trackImpressions can log them once, and the pending load is disposed when the view
 * detaches.
 */
package com.quadarix.bobbleapp.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ScreenEventLogger;
import com.quadarix.bobbleapp.model.SocialMediaAccount;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.ShareUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaGridView extends ConstraintLayout {

    /**
     * Handle stored in onSubscribe. It is disposed after a result, on error and on detach, so a
     * pending load stops delivering to this view.
     */
    private Disposable subscription;
    /**
     * Names of the accounts actually placed in slots. It stays null until the load succeeds, which
     * makes trackImpressions do nothing before then.
     */
    private ArrayList<String> accountNames;
    /**
     * Screen key used for both impression and tap events. Nothing in this class changes it from
     * the heads screen constant.
     */
    private String analyticsSource = AnalyticsKeys.headsScreen;
    /**
     * Set once impressions are logged, so trackImpressions logs at most once per view instance.
     */
    private boolean analyticsSent = false;

    public SocialMediaGridView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    public SocialMediaGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    // Logs the shown accounts only once.
    public void trackImpressions() {
        // A call made before the load finishes logs nothing and leaves the flag false, so a later
        // call can still log.
        if (!analyticsSent && accountNames != null) {
            ScreenEventLogger.INSTANCE.trackScreenWithList(analyticsSource, accountNames, false);
            analyticsSent = true;
        }
    }

    /**
     * Builds the parallel icon and title lists and starts the account load. The tap handlers
     * capture the context to start activities.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated or loaded, and the view stays empty.
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.social_media_grid, this);

            final List<AppCompatImageView> imageViewList = new ArrayList<>();
            final List<AppCompatTextView> titleList = new ArrayList<>();

            // The order of these lists is the display order. Account i goes to the i-th icon and
            // the i-th title, so both lists must match in length and order.
            imageViewList.add(findViewById(R.id.intagram_grid));
            imageViewList.add(findViewById(R.id.twitter_grid));
            imageViewList.add(findViewById(R.id.facebook_grid));
            imageViewList.add(findViewById(R.id.youtube_grid));
            imageViewList.add(findViewById(R.id.sharechat_grid));
            imageViewList.add(findViewById(R.id.linked_in_grid));

            titleList.add(findViewById(R.id.instagram_text));
            titleList.add(findViewById(R.id.twitter_text));
            titleList.add(findViewById(R.id.facebook_text));
            titleList.add(findViewById(R.id.youtube_text));
            titleList.add(findViewById(R.id.sharechat_text));
            titleList.add(findViewById(R.id.linked_in_text));

            // Every slot starts hidden and is shown only when an account arrives for it, so unused
            // slots take no space.
            for (AppCompatImageView imageView : imageViewList) {
                imageView.setVisibility(GONE);
            }

            for (AppCompatTextView title : titleList) {
                title.setVisibility(GONE);
            }

            // Loading runs on the io thread, and results are delivered on the main thread, which
            // the view updates below need.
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

                        // Disposes the finished subscription, then builds accountNames again from
                        // the start.
                        private void bindAccounts(List<SocialMediaAccount> accounts) {
                            if (subscription != null) {
                                subscription.dispose();
                            }

                            accountNames = new ArrayList<>();

                            int i = 0;
                            for (final SocialMediaAccount account : accounts) {
                                // Null entries are skipped before i is increased, so they use no
                                // slot. For example, with [A, null, B], A fills slot 0 and B fills
                                // slot 1.
                                if (account == null) {
                                    continue;
                                }
                                // Accounts after the sixth still advance i but are neither shown
                                // nor added to accountNames, so impressions cover only visible
                                // accounts.
                                if (i < imageViewList.size() && i < titleList.size()) {
                                    AppCompatImageView imageView = imageViewList.get(i);
                                    AppCompatTextView title = titleList.get(i);
                                    imageView.setVisibility(VISIBLE);
                                    title.setVisibility(VISIBLE);
                                    imageView.setImageResource(account.getResourceId());
                                    title.setText(account.getName());
                                    accountNames.add(account.getName());
                                    // Each listener captures its own final account, so a tap opens
                                    // the account in that slot.
                                    imageView.setOnClickListener(view -> {
                                        openAccount(account, context, view);
                                    });
                                }
                                i++;
                            }
                        }

                        // Builds a VIEW intent for the account URL. NEW_TASK lets startActivity
                        // work from a non-activity context, and the tap is logged before the
                        // activity starts.
                        private void openAccount(SocialMediaAccount account, Context context, View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account.getURL()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ScreenEventLogger.INSTANCE.trackScreenWithText(analyticsSource,
                                    account.getName(), account.getURL(), false);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // If loading fails, the whole grid is hidden instead of showing empty
                            // slots.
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
