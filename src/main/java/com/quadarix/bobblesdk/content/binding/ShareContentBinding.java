/*
 * Binds the content share screen layout to typed fields: background and cancellable areas, an edit
 * box with its progress bar, two RecyclerViews each with a header and a progress bar, and an image
 * view. inflate creates the view tree and hands it to bind, which checks that every required view
 * exists before building the binding. The root is a ConstraintLayout that also serves as
 * contentLayout.
 */
package com.quadarix.bobblesdk.content.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

public final class ShareContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final View cancellableArea;

  /**
   * Same object as the root view, not a separate child found by id.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatEditText otfBox;

  @NonNull
  public final ThemedProgressBar otfProgress;

  @NonNull
  public final RecyclerView recyclerViewSetAs;

  @NonNull
  public final RecyclerView recyclerViewShare;

  @NonNull
  public final TextView setAsHeader;

  @NonNull
  public final ThemedProgressBar setAsProgressBar;

  @NonNull
  public final TextView shareAsHeader;

  @NonNull
  public final ThemedProgressBar shareAsProgressBar;

  @NonNull
  public final AppCompatImageView sharingContent;

  private ShareContentBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull View cancellableArea, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatEditText otfBox, @NonNull ThemedProgressBar otfProgress,
      @NonNull RecyclerView recyclerViewSetAs, @NonNull RecyclerView recyclerViewShare,
      @NonNull TextView setAsHeader, @NonNull ThemedProgressBar setAsProgressBar,
      @NonNull TextView shareAsHeader, @NonNull ThemedProgressBar shareAsProgressBar,
      @NonNull AppCompatImageView sharingContent) {
    this.rootView = rootView;
    this.background = background;
    this.cancellableArea = cancellableArea;
    this.contentLayout = contentLayout;
    this.otfBox = otfBox;
    this.otfProgress = otfProgress;
    this.recyclerViewSetAs = recyclerViewSetAs;
    this.recyclerViewShare = recyclerViewShare;
    this.setAsHeader = setAsHeader;
    this.setAsProgressBar = setAsProgressBar;
    this.shareAsHeader = shareAsHeader;
    this.shareAsProgressBar = shareAsProgressBar;
    this.sharingContent = sharingContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout parameters are not resolved against any
   * container.
   */
  @NonNull
  public static ShareContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here; when attachToParent is true the root is added afterwards, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_bobble_content_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareContentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.background;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cancellable_area;
      View cancellableArea = rootView.findViewById(id);
      if (cancellableArea == null) {
        break missingId;
      }

      // contentLayout is the root itself, cast rather than found by id, so it can never be
      // missing; a root of another type throws ClassCastException here before the later lookups.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.otf_box;
      AppCompatEditText otfBox = rootView.findViewById(id);
      if (otfBox == null) {
        break missingId;
      }

      id = R.id.otf_progress;
      ThemedProgressBar otfProgress = rootView.findViewById(id);
      if (otfProgress == null) {
        break missingId;
      }

      id = R.id.recyclerViewSetAs;
      RecyclerView recyclerViewSetAs = rootView.findViewById(id);
      if (recyclerViewSetAs == null) {
        break missingId;
      }

      id = R.id.recyclerViewShare;
      RecyclerView recyclerViewShare = rootView.findViewById(id);
      if (recyclerViewShare == null) {
        break missingId;
      }

      id = R.id.setAsHeader;
      TextView setAsHeader = rootView.findViewById(id);
      if (setAsHeader == null) {
        break missingId;
      }

      id = R.id.set_as_progressbar;
      ThemedProgressBar setAsProgressBar = rootView.findViewById(id);
      if (setAsProgressBar == null) {
        break missingId;
      }

      id = R.id.shareAsHeader;
      TextView shareAsHeader = rootView.findViewById(id);
      if (shareAsHeader == null) {
        break missingId;
      }

      id = R.id.share_as_progressbar;
      ThemedProgressBar shareAsProgressBar = rootView.findViewById(id);
      if (shareAsProgressBar == null) {
        break missingId;
      }

      id = R.id.sharingContent;
      AppCompatImageView sharingContent = rootView.findViewById(id);
      if (sharingContent == null) {
        break missingId;
      }

      // Arguments follow the constructor order; the root goes in twice, once as rootView and once
      // as contentLayout.
      return new ShareContentBinding((ConstraintLayout) rootView, background, cancellableArea,
          contentLayout, otfBox, otfProgress, recyclerViewSetAs, recyclerViewShare, setAsHeader,
          setAsProgressBar, shareAsHeader, shareAsProgressBar, sharingContent);
    }
    // getResourceName turns the missing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
