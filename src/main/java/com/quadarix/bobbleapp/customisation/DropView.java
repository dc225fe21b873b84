package com.quadarix.bobbleapp.customisation;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.topbar.IconMenuHelper;
import com.quadarix.bobbleapp.topbar.IconType;

import java.util.ArrayList;

/**
 * The keyboard's customisation panel: the icons that are on neither strip, in a grid, dragged from
 * here onto the top bar and back. It is opened for the editor field whose id it is given.
 */
public class DropView extends FrameLayout {

    private static final int COLUMNS = 4;
    private final DropRecycler recycler;

    public DropView(Context context, int fieldId) {
        super(context);
        ArrayList<IconType> icons = new ArrayList<>();
        CustomisationPrefs.getInstance().loadDragNDropIcons(icons);
        if (icons.isEmpty()) {
            icons = IconMenuHelper.INSTANCE.parseIconTypes(getResources().getStringArray(R.array.drop_view_icons));
            CustomisationPrefs.getInstance().saveDragNDrop(icons);
        }
        recycler = new DropRecycler(context, null);
        recycler.setViewType(StripType.DRAG_VIEW);
        recycler.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        DropAdapter adapter = new DropAdapter(false, context);
        adapter.setStripType(StripType.DRAG_VIEW);
        adapter.setDragEnabled(true);
        adapter.setIconTypes(icons);
        recycler.setAdapter(adapter);
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Customising ends as the panel leaves the keyboard: its list is stored as the strips store theirs. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycler.saveIcons();
    }
}
