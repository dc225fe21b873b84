/*
 * Holds typed references to the fourteen views of the head actions layout. These are the name and
 * relation fields, two recycler lists with their progress bars, a sticker preview, a barrier and
 * several labels. Unlike the other bindings here, the layout is inflated straight into the given
 * parent, and that parent becomes the root from which every view is found. bind checks the views
 * in a fixed order and stops at the first absent one, throwing with that view's resource name.
 */
package com.quadarix.bobbleapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.content.sdk.ContentPreviewView;

import java.util.Objects;

/**
 * ViewBinding for activity_head_actions_stub
 */
public final class HeadActionsBinding implements ViewBinding {
  /**
   * Whatever view was passed to bind; after inflate this is the parent. It is typed only as View
   * because nothing here fixes the root's type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView addName;

  @NonNull
  public final AppCompatTextView addRelation;

  @NonNull
  public final ProgressBar appsProgressBar;

  @NonNull
  public final View background;

  /**
   * A constraint helper held like the other views, so it must be present for bind to succeed.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ProgressBar connectionProgressBar;

  @NonNull
  public final TextView deleteHead;

  @NonNull
  public final RecyclerView recyclerViewToApps;

  @NonNull
  public final RecyclerView recyclerViewToConnections;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatTextView setAsDefault;

  @NonNull
  public final ContentPreviewView stickerPreview;

  @NonNull
  public final ProgressBar stickerPreviewLoader;

  @NonNull
  public final TextView textShareHeader;

  private HeadActionsBinding(@NonNull View rootView, @NonNull TextView addName,
      @NonNull AppCompatTextView addRelation, @NonNull ProgressBar appsProgressBar,
      @NonNull View background, @NonNull Barrier barrier,
      @NonNull ProgressBar connectionProgressBar, @NonNull TextView deleteHead,
      @NonNull RecyclerView recyclerViewToApps, @NonNull RecyclerView recyclerViewToConnections,
      @NonNull View separator, @NonNull AppCompatTextView setAsDefault,
      @NonNull ContentPreviewView stickerPreview, @NonNull ProgressBar stickerPreviewLoader,
      @NonNull TextView textShareHeader) {
    this.rootView = rootView;
    this.addName = addName;
    this.addRelation = addRelation;
    this.appsProgressBar = appsProgressBar;
    this.background = background;
    this.barrier = barrier;
    this.connectionProgressBar = connectionProgressBar;
    this.deleteHead = deleteHead;
    this.recyclerViewToApps = recyclerViewToApps;
    this.recyclerViewToConnections = recyclerViewToConnections;
    this.separator = separator;
    this.setAsDefault = setAsDefault;
    this.stickerPreview = stickerPreview;
    this.stickerPreviewLoader = stickerPreviewLoader;
    this.textShareHeader = textShareHeader;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadActionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails fast here with the message "parent", since there would be no root to
    // inflate into or bind from.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent. The binding is then built
    // from parent, so a view with a matching ID anywhere under parent satisfies the lookup.
    inflater.inflate(R.layout.activity_head_actions_stub, parent);
    return bind(parent);
  }

  @NonNull
  public static HeadActionsBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id naming the missing view. For
    // example, if addRelation is absent, the block exits there, the exception names addRelation,
    // and the twelve later views are never checked.
    missingId: {
      id = R.id.addName;
      TextView addName = rootView.findViewById(id);
      if (addName == null) {
        break missingId;
      }

      id = R.id.addRelation;
      AppCompatTextView addRelation = rootView.findViewById(id);
      if (addRelation == null) {
        break missingId;
      }

      id = R.id.appsProgressBar;
      ProgressBar appsProgressBar = rootView.findViewById(id);
      if (appsProgressBar == null) {
        break missingId;
      }

      id = R.id.background;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.connectionProgressBar;
      ProgressBar connectionProgressBar = rootView.findViewById(id);
      if (connectionProgressBar == null) {
        break missingId;
      }

      id = R.id.deleteHead;
      TextView deleteHead = rootView.findViewById(id);
      if (deleteHead == null) {
        break missingId;
      }

      id = R.id.recyclerViewToApps;
      RecyclerView recyclerViewToApps = rootView.findViewById(id);
      if (recyclerViewToApps == null) {
        break missingId;
      }

      id = R.id.recyclerViewToConnections;
      RecyclerView recyclerViewToConnections = rootView.findViewById(id);
      if (recyclerViewToConnections == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.setAsDefault;
      AppCompatTextView setAsDefault = rootView.findViewById(id);
      if (setAsDefault == null) {
        break missingId;
      }

      id = R.id.stickerPreview;
      ContentPreviewView stickerPreview = rootView.findViewById(id);
      if (stickerPreview == null) {
        break missingId;
      }

      id = R.id.stickerPreviewLoader;
      ProgressBar stickerPreviewLoader = rootView.findViewById(id);
      if (stickerPreviewLoader == null) {
        break missingId;
      }

      id = R.id.textShareHeader;
      TextView textShareHeader = rootView.findViewById(id);
      if (textShareHeader == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed, so every field of the new binding is
      // non-null.
      return new HeadActionsBinding(rootView, addName, addRelation, appsProgressBar, background,
          barrier, connectionProgressBar, deleteHead, recyclerViewToApps, recyclerViewToConnections,
          separator, setAsDefault, stickerPreview, stickerPreviewLoader, textShareHeader);
    }
    // Builds the exception text from the ID that was set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
