package com.quadarix.bobblesdk.headcreation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.headcreation.R;
import com.quadarix.bobblesdk.headcreation.custom.BobbleStickerCarouselView;

import java.util.Objects;

/**
 * A view binding class for the {@code screen_processing} layout resource file.
 */
public final class ScreenProcessingBinding implements ViewBinding {
  /**
   * The view given to bind(). Through inflate() it is the caller's parent, not a new view.
   */
  @NonNull
  private final View rootView;

  /**
   * A view binding field which represents {@code carousel}.
   */
  @NonNull
  public final BobbleStickerCarouselView carousel;

  /**
   * A view binding field which represents {@code processingText}.
   */
  @NonNull
  public final TextView processingText;

  private ScreenProcessingBinding(@NonNull View rootView,
      @NonNull BobbleStickerCarouselView carousel, @NonNull TextView processingText) {
    this.rootView = rootView;
    this.carousel = carousel;
    this.processingText = processingText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates screen_processing into parent and binds parent itself, so getRoot() is parent.
   * Inflating twice into one parent duplicates the views.
   */
  @NonNull
  public static ScreenProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.screen_processing, parent);
    return bind(parent);
  }

  /**
   * Finds the carousel and then processingText under rootView. The first id not found is named in
   * a NullPointerException.
   */
  @NonNull
  public static ScreenProcessingBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.carousel;
      BobbleStickerCarouselView carousel = rootView.findViewById(id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.processingText;
      TextView processingText = rootView.findViewById(id);
      if (processingText == null) {
        break missingId;
      }

      return new ScreenProcessingBinding(rootView, carousel, processingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
