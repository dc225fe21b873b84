package com.quadarix.bobblesdk.headcreation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.headcreation.R;

import java.util.Objects;

/**
 * A view binding class for the {@code screen_head_options} layout resource file.
 */
public final class ScreenHeadOptionsBinding implements ViewBinding {
  /**
   * The view given to bind(). Through inflate() it is the caller's parent.
   */
  @NonNull
  private final View rootView;

  /**
   * A view binding field which represents {@code recycler_view}.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ScreenHeadOptionsBinding(@NonNull View rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates screen_head_options into parent and binds parent, so getRoot() is parent. parent must
   * be non-null.
   */
  @NonNull
  public static ScreenHeadOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.screen_head_options, parent);
    return bind(parent);
  }

  /**
   * A missing recycler_view raises a NullPointerException that names the id.
   */
  @NonNull
  public static ScreenHeadOptionsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ScreenHeadOptionsBinding(rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
