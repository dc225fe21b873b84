/*
 * Shows a strip of top-bar icons as a RecyclerView that is also its own drag listener, so icons
 * dragged in from another strip, or reordered inside it, land in its DropAdapter. Framework drag
 * events drive onDrag: a start stores the DragItem, entering resets the first-drag flag and
 * records the dummy index, each location update calls onDragItem, and the end either moves the
 * icon back or commits. The first location update after entering decides whether the icon is
 * inserted, swapped with the icon under it through the item's owner adapter, or only located.
 * Later updates just move it from dropIndex to the slot under the pointer. Thresholds read from
 * CustomisationPrefs in setAdapter choose between insertion and swap, and saveIcons writes the
 * final order back without the placeholder.
 */
package com.quadarix.bobbleapp.customisation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;

import java.util.ArrayList;

/**
 * setAdapter must get a DropAdapter, and setViewType must be called before location events arrive,
 * because the drag path dereferences both without checks.
 */
public class DropRecycler extends RecyclerView implements View.OnDragListener {

    /**
     * True until the first location event after each ACTION_DRAG_ENTERED is handled; early returns
     * in that first pass leave it true, so the next event retries placement.
     */
    private boolean isFirstDrag = true;
    private StripType viewType;
    private DropAdapter dropAdapter;
    /**
     * Adapter position where the dragged icon now sits in this strip; it is the source index of
     * each later moveItem call and keeps its previous value if the icon was already present.
     */
    int dropIndex;
    private boolean isLocked;

    /**
     * All four are overwritten in setAdapter; minLeftPos and minRightPos are the dummy-index
     * thresholds at or above which a drag from another strip swaps instead of inserting.
     */
    int minLeftPos = -1;
    int maxLeftPos = 1;
    int minRightPos = 3;
    int maxRightPos = 2;
    CustomisationConfig.DragItem draggedItem = null;
    /**
     * Dummy index captured on each ACTION_DRAG_ENTERED; -1 until the first entry.
     */
    int dragStartIndex = -1;

    public DropRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public DropRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {

        // Registering itself routes every drag event over this view to onDrag.
        setOnDragListener(this);
        setNestedScrollingEnabled(false);
    }

    public void setViewType (StripType type) {
        this.viewType = type;
    }

    public StripType getViewType() {
        return viewType;
    }

    /**
     * Returns the adapter's own list object, so changes made by the caller alter the strip's data;
     * null before an adapter is set.
     */
    public ArrayList<IconType> getIconList() {
        if (dropAdapter != null)
            return dropAdapter.iconList;
        return null;
    }

    private boolean isDummyAt(int index) {
        return dropAdapter.getIconAt(index) == IconType.DUMMY;
    }

    public void onDragItem(CustomisationConfig.DragItem item) {
        float x = item.x;
        float y = item.y;

        if (dropAdapter == null)
            return;

        if (isFirstDrag) {
            if (viewType.equals(StripType.LEFT_STIRP)) {
                if (!item.origin.equals(StripType.LEFT_STIRP)) {
                    // positionAtX compares only the horizontal span of each icon image, so a
                    // pointer above or below an icon still targets it.
                    int position = positionAtX(x, y);
                    if (!isSlotBlocked(position)) {
                        // Fixed icons cannot be displaced; returning here leaves isFirstDrag true.
                        if (CustomisationConfig.isFixed(dropAdapter.getIcons().get(position))) {
                            return;
                        }
                        // A dummy at index 0, or below minLeftPos, means the icon is inserted;
                        // otherwise it swaps with the icon under it. With minLeftPos 3, a dummy at
                        // 2 inserts and one at 4 swaps.
                        if (dragStartIndex == 0 || dragStartIndex < minLeftPos) {
                            if (!dropAdapter.containsIcon(item.icon)) {
                                item.placed = true;
                                // Filling the placeholder keeps the list length; otherwise any
                                // placeholder is removed before inserting, so the new icon takes
                                // the free slot's entry instead of being added beside it.
                                if (isDummyAt(position)) {
                                    dropAdapter.replaceIcon(position, item.icon);
                                } else {
                                    if (hasDummy())
                                        dropAdapter.removeIcon(IconType.DUMMY);
                                    dropAdapter.insertIcon(position, item.icon);
                                }
                                dropIndex = position;
                            }
                        } else {
                            item.shifted = true;
                            applyDrop(dropAdapter, dropAdapter.getIcons().get(position), item);
                            dropIndex = position;
                        }
                    } else {
                        // No icon image spans x, or that slot is blocked: fall back to hit rects,
                        // where the right half of a child means the slot after it.
                        position = positionAtPoint(x, y);
                        if (isSlotBlocked(position))
                            return;
                        // This fallback only inserts, so a strip whose dummy index is at or past
                        // the threshold ignores the drag here.
                        if (dragStartIndex != -1 && dragStartIndex >= minLeftPos) {
                            return;
                        }
                        if (!dropAdapter.containsIcon(item.icon)) {
                            item.placed = true;
                            if (isDummyAt(position)) {
                                dropAdapter.replaceIcon(position, item.icon);
                            } else {
                                if (hasDummy())
                                    dropAdapter.removeIcon(IconType.DUMMY);
                                dropAdapter.insertIcon(position, item.icon);
                            }
                            dropIndex = position;
                        }
                    }
                } else {
                    // Reordering inside the icon's own strip: it is already in the list, so only
                    // its current index is recorded.
                    dropIndex = dropAdapter.indexOfIcon(item.icon);
                }
            } else if (viewType.equals(StripType.RIGHT_STRIP)) {
                if (!item.origin.equals(StripType.RIGHT_STRIP)) {
                    int position = positionAtX(x, y);
                    if (!isSlotBlocked(position)) {
                        IconType targetIcon = dropAdapter.getIcons().get(position);
                        if (CustomisationConfig.isFixed(targetIcon))
                            return;

                        // Same rule as the left strip, with minRightPos: a non-zero dummy index at
                        // or above it swaps, anything else inserts.
                        if (dragStartIndex != 0 && dragStartIndex >= minRightPos) {
                            item.shifted = true;
                            applyDrop(dropAdapter, targetIcon, item);
                            dropIndex = position;
                        } else {
                            if (!dropAdapter.containsIcon(item.icon)) {
                                item.placed = true;
                                if (isDummyAt(position)) {
                                    dropAdapter.replaceIcon(position, item.icon);
                                } else {
                                    if (hasDummy())
                                        dropAdapter.removeIcon(IconType.DUMMY);
                                    dropAdapter.insertIcon(position, item.icon);
                                }
                                dropIndex = position;
                            }
                        }
                    } else {
                        position = positionAtPoint(x, y);
                        if (isSlotBlocked(position))
                            return;
                        if (dragStartIndex != -1 && dragStartIndex >= minRightPos) {
                            return;
                        }

                        if (!dropAdapter.containsIcon(item.icon)) {
                            item.placed = true;
                            if (isDummyAt(position)) {
                                dropAdapter.replaceIcon(position, item.icon);
                            } else {
                                if (hasDummy())
                                    dropAdapter.removeIcon(IconType.DUMMY);
                                dropAdapter.insertIcon(position, item.icon);
                            }
                            dropIndex = position;
                        }
                    }

                } else {
                    dropIndex = dropAdapter.indexOfIcon(item.icon);
                }
            } else if (viewType.equals(StripType.DRAG_VIEW)) {
                // The drag view has no threshold or swap; the icon is inserted at the slot under
                // the pointer without placeholder handling.
                if (!item.origin.equals(StripType.DRAG_VIEW)) {
                    int position = positionAtCoords(x, y);
                    if (isSlotBlocked(position))
                        return;
                    if (!dropAdapter.containsIcon(item.icon)){
                        item.placed = true;
                        dropAdapter.insertIcon(position, item.icon);
                        dropIndex = position;
                    }
                } else {
                    dropIndex = dropAdapter.indexOfIcon(item.icon);
                }

            }
            isFirstDrag = false;
        } else {
            // Later events only move the icon already placed; a refused move keeps dropIndex at
            // its current slot.
            int position = positionAtCoords(x, y);
            if (isSlotBlocked(position) || isSlotBlocked(dropIndex))
                return;
            if (!dropAdapter.moveItem(dropIndex, position, item))
                return;
            dropIndex = position;
        }
    }

    private boolean hasDummy() {
        return dropAdapter.getIcons().contains(IconType.DUMMY);
    }

    /**
     * Swaps icons between strips: the target takes the dragged icon where targetIcon was, and the
     * source takes targetIcon where the dragged icon was. Does nothing until the item's owner is
     * set through the DropListener registered in setAdapter.
     */
    private void applyDrop(DropAdapter target, IconType targetIcon, CustomisationConfig.DragItem item) {
        DropAdapter source = item.owner;
        if (source == null || target == null)
            return;
        item.targetIcon = targetIcon;
        target.replaceIcon(targetIcon, item.icon);
        source.replaceIcon(item.icon, targetIcon);
    }

    // A slot is blocked when it is out of range, or (for locked strips) the first or a fixed icon.
    private boolean isSlotBlocked(int position) {
        // Without an adapter or a list, every slot counts as blocked.
        if (dropAdapter == null || dropAdapter.iconList == null)
            return true;
        if (position >= dropAdapter.iconList.size())
            return true;

        // For a locked strip of five, positions 1 to 4 pass unless fixed, while -1, 0 and 5 are
        // blocked; unlocked, 0 to 4 pass.
        if (viewType == StripType.LEFT_STIRP) {
            if (isLocked) {
                if (position != -1 && position != 0 && !CustomisationConfig.isFixed(dropAdapter.iconList.get(position)))
                    return false;
                return true;
            } else {
                if (position != -1)
                    return false;
                return true;
            }
        } else if (viewType == StripType.RIGHT_STRIP) {
            if (isLocked) {
                if (position != -1 && position != 0 && !CustomisationConfig.isFixed(dropAdapter.iconList.get(position)))
                    return false;
                return true;
            } else {
                if (position != -1)
                    return false;
                return true;
            }
        }
        // Other strip types block only -1 and positions past the end.
        if (position != -1)
            return false;

        return true;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Any adapter passed here must be a DropAdapter for this cast; null is allowed and leaves
        // the thresholds as they were.
        dropAdapter = (DropAdapter) adapter;
        if (dropAdapter != null) {
            // Each item the adapter attaches records this adapter as its owner, the swap source
            // later used by applyDrop.
            dropAdapter.setDropListener(new DropAdapter.DropListener() {
                @Override
                public void onDragItemAttached(CustomisationConfig.DragItem item) {
                    item.owner = dropAdapter;
                }
            });
            isLocked = dropAdapter.isAdapterLocked();
            // minLeftPos ends holding the left strip's max and minRightPos the right strip's max,
            // each reduced by that strip's forbidden count when unlocked. With a left max of 4 and
            // 1 forbidden, an unlocked strip gets minLeftPos 3 and a locked one 4.
            CustomisationPrefs prefs = CustomisationPrefs.getInstance();
            minLeftPos = prefs.getLeftStripMin();
            maxRightPos = minLeftPos;
            if (!isLocked) {
                maxRightPos -= prefs.getLeftStripForbidden();
            }
            minLeftPos = prefs.getLeftStripMax();
            if (!isLocked) {
                minLeftPos =minLeftPos - prefs.getLeftStripForbidden();
            }

            minRightPos = prefs.getRightStripMax();
            if (!isLocked) {
                minRightPos -= prefs.getRightStripForbidden();
            }
            maxLeftPos = prefs.getRightStripMin();
            if (!isLocked) {
                maxLeftPos -= prefs.getRightStripForbidden();
            }
        }
    }

    public int indexOf(IconType iconType) {
        return dropAdapter.indexOfIcon(iconType);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning false on ACTION_DRAG_STARTED opts this view out of the rest of that drag, so
        // the other cases only run for drags carrying a DragItem.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (event.getLocalState() instanceof CustomisationConfig.DragItem) {
                    draggedItem = (CustomisationConfig.DragItem) event.getLocalState();
                    dropAdapter.startDrag();
                } else {
                    return false;
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Event coordinates are relative to this view, the same space as the child bounds
                // the position helpers compare against.
                draggedItem.x = (int) event.getX();
                draggedItem.y = (int) event.getY();
                onDragItem(draggedItem);
                break;
            case DragEvent.ACTION_DROP:
                dropAdapter.drop(draggedItem);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // getResult is true when some listener accepted ACTION_DROP; on false, finishDrag
                // moves the icon back before the adapter ends the drag.
                finishDrag(draggedItem, event.getResult());
                dropAdapter.endDrag();
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Each entry restarts the first-drag decision and snapshots the dummy index that
                // decision depends on.
                isFirstDrag = true;
                captureStartIndex();
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                // Only strips other than the item's origin are told about the exit.
                if (viewType != draggedItem.origin)
                    dropAdapter.dragExited(draggedItem);
                break;
        }
        return true;
    }

    private void finishDrag(CustomisationConfig.DragItem draggedItem, boolean dropSucceeded) {
        if (draggedItem == null || dropAdapter == null)
            return;

        // A refused drop moves the icon from where it now sits back to originalIndex; the commit
        // runs either way.
        if (draggedItem.originalIndex != -1 && !dropSucceeded) {
            int index = dropAdapter.indexOfIcon(draggedItem.icon);
            dropAdapter.moveTo(index, draggedItem.originalIndex);
        }
        dropAdapter.commitDrop();
    }

    private int positionAtX(float x, float y) {
        int childCount = getChildCount();
        Rect rect = new Rect();
        // Children are scanned from last to first, so where spans overlap the later child wins;
        // each child must contain a topIcon_image view.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            View icon = child.findViewById(R.id.topIcon_image);
            icon.getDrawingRect(rect);
            ((ViewGroup) child.getParent()).offsetDescendantRectToMyCoords(icon, rect);
            if (x >= rect.left && x <= rect.right) {
                return getChildLayoutPosition(child);
            }

        }
        return -1;
    }

    // Returns the child under the point, or the next one when the point is on its right half.
    private int positionAtPoint(float x, float y) {
        int childCount = getChildCount();
        Rect rect = new Rect();
        int last = childCount - 1;
        // Example: with hit rects 0-100 and 100-200, x 60 lies in the first child's right half and
        // gives the second's position, while x 170 lies in the last child's right half and gives
        // its own. The right edge is excluded, so x 100 belongs to the second.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                if (x < rect.centerX()) {
                    return getChildLayoutPosition(child);
                } else {
                    if (i == last)
                        return getChildLayoutPosition(getChildAt(i));
                    else
                        return getChildLayoutPosition(getChildAt(i + 1));
                }
            }

        }
        return -1;
    }

    private int positionAtCoords(float x, float y) {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // RecyclerView child params extend MarginLayoutParams, so the cast holds; margins
            // widen each hit area, so left 100, right 200 and 8 px margins accept x from 92 to
            // 208.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if (x >= (child.getLeft() - (lp.leftMargin)) && x <= (child.getRight()+ (lp.rightMargin))
                    && y >= (child.getTop() - (lp.topMargin))
                    && y <= (child.getBottom() + (lp.bottomMargin))) {
                return getChildLayoutPosition(child);
            }
        }
        return -1;
    }

    private void captureStartIndex() {
        if (dropAdapter != null) {
            dragStartIndex = dropAdapter.getDummyIndex();
        }
    }

    public void setIconList(ArrayList<IconType> iconList) {
        // Needs an adapter to be set; there is no null check here.
        dropAdapter.setIcons(iconList);
    }

    public int getIconSize() {
        return dropAdapter != null ? dropAdapter.iconList.size() : 0;
    }

    public StripIconView getIconViewAt(int index) {
        // index is a child index, not an adapter position; an index equal to getChildCount passes
        // this check, but getChildAt then returns null, giving null.
        if(index<0 || index>getChildCount()) return null;
        View view = getChildAt(index);
        if(view!=null)
        return view.findViewById(R.id.icon_view);
        else {
            return null;
        }
    }

    public void refresh() {
        if(dropAdapter!=null)
            dropAdapter.notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        // Blocked positions are skipped, so a locked strip never refreshes its first or fixed
        // slots this way.
        if (isSlotBlocked(position))
            return;
        if (dropAdapter!=null) {
            dropAdapter.notifyItemChanged(position);
        }
    }

    public View getTargetView(Rect targetBounds, boolean useDummy) {
        if (useDummy) {
            // Uses the view just before the placeholder, looked up by child index; a dummy at 0
            // gives getChildAt(-1), which returns null.
            int index = dropAdapter.getDummyIndex();
            if(index!=-1 && index <= dropAdapter.iconList.size()) {
                View child = getChildAt(index-1);
                if (child !=  null) {
                    StripIconView iconView = child.findViewById(R.id.icon_view);
                    if (iconView != null) {
                        // targetBounds is filled with the icon's on-screen rect only when a child
                        // is returned.
                        iconView.getGlobalVisibleRect(targetBounds);
                        return child;
                    }
                }
            }
        } else {
            View child = getChildAt(0);
            if (child !=  null) {
                StripIconView iconView = child.findViewById(R.id.icon_view);
                if (iconView  !=  null) {
                    iconView.getGlobalVisibleRect(targetBounds);
                    return child;
                }
            }
        }
        return null;
    }

    public void saveIcons() {
        if (dropAdapter != null && dropAdapter.iconList!= null) {
            ArrayList<IconType> icons = new ArrayList<>(dropAdapter.iconList);
            // Copying first keeps the placeholder in the adapter's list; remove drops only its
            // first occurrence from the saved order.
            icons.remove(IconType.DUMMY);
            switch (viewType) {
                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().saveRightStripOrder(icons);
                    break;
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().saveLeftStripOrder(icons);
                    break;
                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().saveDragNDrop(icons);
                    break;
            }
            dropAdapter.notifyDataSetChanged();
        }

    }

    public DropAdapter getDropAdapter() {
        return dropAdapter;
    }

    /**
     * Entry points for callers outside the drag events; they forward to the adapter and do nothing
     * without one.
     */
    public void onDragEnded() {
        if(dropAdapter!=null)
            dropAdapter.clearDrag();
    }

    public void onDragCancelled() {
        if(dropAdapter!=null)
            dropAdapter.cancelDrag();
    }
}
