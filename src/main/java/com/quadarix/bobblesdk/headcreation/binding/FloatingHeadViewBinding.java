package com.quadarix.bobblesdk.headcreation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.headcreation.R;

import java.util.Objects;

/**
 * A view binding class for the {@code layout_head_floating_view} layout resource file.
 */
public final class FloatingHeadViewBinding implements ViewBinding {
  /**
   * The view given to bind(). Through inflate() it is the caller's parent.
   */
  @NonNull
  private final View rootView;

  /**
   * A view binding field which represents {@code cameraIcon}.
   */
  @NonNull
  public final AppCompatImageView cameraIcon;

  /**
   * A view binding field which represents {@code icon_camera}.
   */
  @NonNull
  public final LinearLayout iconCamera;

  /**
   * A view binding field which represents {@code icon_text}.
   */
  @NonNull
  public final TextView iconText;

  private FloatingHeadViewBinding(@NonNull View rootView, @NonNull AppCompatImageView cameraIcon,
      @NonNull LinearLayout iconCamera, @NonNull TextView iconText) {
    this.rootView = rootView;
    this.cameraIcon = cameraIcon;
    this.iconCamera = iconCamera;
    this.iconText = iconText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates layout_head_floating_view directly into parent and binds parent, so getRoot() is
   * parent. parent must be non-null, and inflating twice into one parent duplicates the views.
   */
  @NonNull
  public static FloatingHeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.layout_head_floating_view, parent);
    return bind(parent);
  }

  /**
   * Finds the three views under rootView in this order. The first id not found is named in a
   * NullPointerException.
   */
  @NonNull
  public static FloatingHeadViewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cameraIcon;
      AppCompatImageView cameraIcon = rootView.findViewById(id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.icon_camera;
      LinearLayout iconCamera = rootView.findViewById(id);
      if (iconCamera == null) {
        break missingId;
      }

      id = R.id.icon_text;
      TextView iconText = rootView.findViewById(id);
      if (iconText == null) {
        break missingId;
      }

      return new FloatingHeadViewBinding(rootView, cameraIcon, iconCamera, iconText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
