/*
 * Binds the views of a toolbar layout whose root is an androidx Toolbar. Only bind is offered, so
 * callers must already hold the inflated toolbar view. bind checks seven child views in order and
 * throws on the first missing one. It exposes the root both through getRoot and through the public
 * toolbar field.
 */
package com.quadarix.bobbleapp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final ImageView ivManage;

  @NonNull
  public final ImageView ivRotate;

  @NonNull
  public final TextView textMenu1;

  @NonNull
  public final TextView textMenu2;

  /**
   * Same object as rootView: it is the root cast to Toolbar, not a looked-up child.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvHeader;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull AppCompatImageView back,
      @NonNull LinearLayout headerView, @NonNull ImageView ivManage, @NonNull ImageView ivRotate,
      @NonNull TextView textMenu1, @NonNull TextView textMenu2, @NonNull Toolbar toolbar,
      @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.back = back;
    this.headerView = headerView;
    this.ivManage = ivManage;
    this.ivRotate = ivRotate;
    this.textMenu1 = textMenu1;
    this.textMenu2 = textMenu2;
    this.toolbar = toolbar;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first missing id, or ClassCastException if rootView is
   * not a Toolbar.
   */
  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      AppCompatImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.header_view;
      LinearLayout headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.ivManage;
      ImageView ivManage = rootView.findViewById(id);
      if (ivManage == null) {
        break missingId;
      }

      id = R.id.ivRotate;
      ImageView ivRotate = rootView.findViewById(id);
      if (ivRotate == null) {
        break missingId;
      }

      id = R.id.textMenu1;
      TextView textMenu1 = rootView.findViewById(id);
      if (textMenu1 == null) {
        break missingId;
      }

      id = R.id.textMenu2;
      TextView textMenu2 = rootView.findViewById(id);
      if (textMenu2 == null) {
        break missingId;
      }

      // A non-Toolbar root whose six earlier views were all found fails here with
      // ClassCastException, before tv_header is checked.
      Toolbar toolbar = (Toolbar) rootView;

      // The header id comes from the application's own resource class.
      id = sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_header;
      // A missing header is reported by that id's resource name, resolved through the root's
      // resources like the other ids.
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      return new ToolbarBinding((Toolbar) rootView, back, headerView, ivManage, ivRotate, textMenu1,
          textMenu2, toolbar, tvHeader);
    }
    // Reached only through a break, so id always holds the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
