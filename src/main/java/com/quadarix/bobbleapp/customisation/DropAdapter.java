package com.quadarix.bobbleapp.customisation;

import android.content.ClipData;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.topbar.IconMenuHelper;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.MenuTapListener;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.topbar.StripPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The icons of one top-bar strip. A long press on a movable icon starts dragging it (the strip's
 * DropRecycler moves it between strips); DUMMY marks the empty slot a drag leaves behind. The
 * order before a drag is kept, so a cancelled drag puts it back.
 */
public class DropAdapter extends RecyclerView.Adapter<DropAdapter.IconHolder> {

    public interface DropListener {
        void onDragItemAttached(CustomisationConfig.DragItem item);
    }

    public ArrayList<IconType> iconList = new ArrayList<>();
    private ArrayList<IconType> committedIcons = new ArrayList<>();
    private final boolean locked;
    private final Context context;
    private boolean dragEnabled;
    private boolean lightTheme = true;
    private boolean dragging;
    private StripType stripType = StripType.DRAG_VIEW;
    private DropListener dropListener;

    public DropAdapter(boolean locked, Context context) {
        this.locked = locked;
        this.context = context;
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final StripIconView iconView;

        IconHolder(StripIconView iconView) {
            super(iconView);
            this.iconView = iconView;
        }
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StripIconView iconView = new StripIconView(context, null);
        iconView.setId(R.id.icon_view);
        // An icon fills the height of a strip; in the drop panel's grid each row keeps its own height.
        iconView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                stripType == StripType.DRAG_VIEW ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        // The strip holding this list handles the taps on its icons; a strip that has no handler
        // of its own (the right one) hands them to the top bar.
        for (ViewParent p = parent; p != null; p = p.getParent()) {
            if (p instanceof View.OnClickListener) {
                iconView.setOnClickListener((View.OnClickListener) p);
                break;
            }
            if (p instanceof MenuTapListener) {
                final MenuTapListener listener = (MenuTapListener) p;
                iconView.setOnClickListener(v -> IconMenuHelper.INSTANCE.handleIconTap(v, listener,
                        stripType == StripType.RIGHT_STRIP ? StripPosition.RIGHT : StripPosition.LEFT));
                break;
            }
        }
        return new IconHolder(iconView);
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        IconType icon = iconList.get(position);
        StripIconView iconView = holder.iconView;
        // The campaign's picture, still loading for the icon this view showed before, doesn't land on this one.
        Glide.with(iconView).clear(iconView.getIconImage());
        iconView.setViewType(stripType);
        iconView.setDarkTheme(!lightTheme);
        iconView.setIconByType(icon);
        iconView.setVisibility(icon == IconType.DUMMY ? View.INVISIBLE : View.VISIBLE);
        iconView.setOnLongClickListener(v -> {
            // Off the customisation screen, a long press on the language icon opens the layout switch, as its prompt says.
            if (icon == IconType.LANGUAGE_SWITCH && !CustomisationConfig.isActive) {
                KeyboardSwitcher.getInstance().toggleLayoutSwitchView(false);
                return true;
            }
            return startDragging(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return iconList.size();
    }

    private boolean startDragging(View view, int position) {
        if (!dragEnabled || dragging || position == RecyclerView.NO_POSITION) {
            return false;
        }
        IconType icon = iconList.get(position);
        if (icon == IconType.DUMMY || (locked && CustomisationConfig.isFixed(icon))) {
            return false;
        }
        CustomisationConfig.DragItem item = new CustomisationConfig.DragItem(icon, stripType, position);
        if (dropListener != null) {
            dropListener.onDragItemAttached(item);
        }
        return view.startDragAndDrop(ClipData.newPlainText("icon", icon.name()),
                new View.DragShadowBuilder(view), item, 0);
    }

    public void setIconTypes(List<IconType> icons) {
        setIcons(icons);
    }

    public void setIcons(List<IconType> icons) {
        iconList = icons == null ? new ArrayList<>() : new ArrayList<>(icons);
        committedIcons = new ArrayList<>(iconList);
        notifyDataSetChanged();
    }

    public ArrayList<IconType> getIcons() {
        return iconList;
    }

    public IconType getIconAt(int index) {
        return index >= 0 && index < iconList.size() ? iconList.get(index) : null;
    }

    public boolean containsIcon(IconType icon) {
        return iconList.contains(icon);
    }

    public int indexOfIcon(IconType icon) {
        return iconList.indexOf(icon);
    }

    public int getDummyIndex() {
        return iconList.indexOf(IconType.DUMMY);
    }

    public void insertIcon(int position, IconType icon) {
        int index = Math.max(0, Math.min(position, iconList.size()));
        iconList.add(index, icon);
        notifyItemInserted(index);
    }

    public void removeIcon(IconType icon) {
        int index = iconList.indexOf(icon);
        if (index != -1) {
            iconList.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void replaceIcon(int position, IconType icon) {
        if (position >= 0 && position < iconList.size()) {
            iconList.set(position, icon);
            notifyItemChanged(position);
        }
    }

    public void replaceIcon(IconType oldIcon, IconType newIcon) {
        replaceIcon(iconList.indexOf(oldIcon), newIcon);
    }

    /** Moves the dragged icon from one slot to another; false when either slot is out of range. */
    public boolean moveItem(int from, int to, CustomisationConfig.DragItem item) {
        if (from < 0 || to < 0 || from >= iconList.size() || to >= iconList.size()) {
            return false;
        }
        if (from != to) {
            moveTo(from, to);
            item.shifted = true;
        }
        return true;
    }

    public void moveTo(int from, int to) {
        if (from < 0 || to < 0 || from >= iconList.size() || to >= iconList.size() || from == to) {
            return;
        }
        iconList.add(to, iconList.remove(from));
        notifyItemMoved(from, to);
    }

    public void startDrag() {
        dragging = true;
    }

    /** An icon dropped here from another strip, and not swapped for one of this strip's, leaves that strip. */
    public void drop(CustomisationConfig.DragItem item) {
        item.placed = true;
        if (item.owner != null && item.owner != this && item.targetIcon == null && containsIcon(item.icon)) {
            item.owner.removeIcon(item.icon);
        }
    }

    /** An icon from another strip left this one before it was dropped: it goes back out. */
    public void dragExited(CustomisationConfig.DragItem item) {
        if (item.targetIcon == null) {
            removeIcon(item.icon);
        }
    }

    public void endDrag() {
        dragging = false;
    }

    /** Keeps the order as it is now: a later cancel goes back to it. */
    public void commitDrop() {
        committedIcons = new ArrayList<>(iconList);
        notifyDataSetChanged();
    }

    public void clearDrag() {
        dragging = false;
        iconList.remove(IconType.DUMMY);
        committedIcons = new ArrayList<>(iconList);
        notifyDataSetChanged();
    }

    public void cancelDrag() {
        dragging = false;
        iconList = new ArrayList<>(committedIcons);
        notifyDataSetChanged();
    }

    public boolean isAdapterLocked() {
        return locked;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    public void setStripType(StripType stripType) {
        this.stripType = stripType;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }
}
