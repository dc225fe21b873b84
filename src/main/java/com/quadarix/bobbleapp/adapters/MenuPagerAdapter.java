/*
 * Serves three fixed ViewPager pages for the menu's login pitch, each an image and a caption
 * chosen by page index. Views are inflated on demand, added to the container, and removed again in
 * destroyItem.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.quadarix.bobbleapp.R;

public class MenuPagerAdapter extends PagerAdapter {
    private Context context;

    public MenuPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.bobble_menu_pager_item, null, false);

        ImageView loginImage = (ImageView) layout.findViewById(R.id.loginImage);
        TextView loginText = (TextView) layout.findViewById(R.id.loginText);
        // Indexes 0 and 1 have their own image and text. Any other index, which with a count of 3
        // means page 2, uses the data image and text.
        if (position == 0) {
            loginImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_login_family));
            loginText.setText(R.string.menu_login_family);
        } else if (position == 1) {
            loginImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_login_heads));
            loginText.setText(R.string.menu_login_heads);
        } else {
            loginImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_login_data));
            loginText.setText(R.string.menu_login_data);
        }

        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(layout, 0);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages have no titles.
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
        // keeping the current ones.
        return POSITION_NONE;
    }
}
