// Stand-in for com.bobble.crousel.CarouselBuilder (a carousel library no registry serves, with no
// class of this tree standing for it): builds a ViewPager over the given views that, when asked
// to, moves on to the next view every interval while it is on screen, back to the first after the
// last.
package com.bobble.crousel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class CarouselBuilder {

    private Context context;
    private boolean autoScroll;
    private long interval = 3000L;
    private final List<View> views = new ArrayList<>();

    public CarouselBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public CarouselBuilder setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        return this;
    }

    public CarouselBuilder setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public CarouselBuilder setViews(List<View> views) {
        this.views.clear();
        this.views.addAll(views);
        return this;
    }

    public View build() {
        return new Carousel(context, new ArrayList<>(views), autoScroll, interval);
    }

    private static final class Carousel extends ViewPager {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final boolean autoScroll;
        private final long interval;
        private final Runnable advance = new Runnable() {
            @Override
            public void run() {
                int count = getAdapter().getCount();
                if (count > 1) setCurrentItem((getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, interval);
            }
        };

        Carousel(Context context, final List<View> pages, boolean autoScroll, long interval) {
            super(context);
            this.autoScroll = autoScroll;
            this.interval = interval;
            setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    View page = pages.get(position);
                    container.addView(page);
                    return page;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (autoScroll) handler.postDelayed(advance, interval);
        }

        @Override
        protected void onDetachedFromWindow() {
            handler.removeCallbacks(advance);
            super.onDetachedFromWindow();
        }
    }
}
