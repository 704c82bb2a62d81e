/*
 * Wires an EditCategoryActivity to its layout. The constructor looks up the name field and the
 * audio and image upload labels, stores them on the activity, and attaches click listeners that
 * call choose_audio, choose_image and update_value. Each clickable view is also kept in a field of
 * its own so that unbind can detach its listener later. unbind clears the activity's view fields
 * and the listeners once; a second call throws.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditCategoryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind call is detected.
   */
  private EditCategoryActivity target;

  private View view2131296696;

  private View view2131296697;

  private View view2131296641;

  @UiThread
  public EditCategoryActivity_ViewBinding(EditCategoryActivity target) {
    // Binds against the window's decor view, so the layout must already be set with setContentView
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditCategoryActivity_ViewBinding(final EditCategoryActivity target, View source) {
    this.target = target;

    View view;
    target.cat_name = Utils.findRequiredViewAsType(source, R.id.cate_name, "field 'cat_name'", AppCompatEditText.class);
    // If the id is missing from the layout, findRequiredView fails with an error naming the quoted
    // field and method rather than leaving a null.
    view = Utils.findRequiredView(source, R.id.upload_audio, "field 'upl_audio' and method 'choose_audio'");
    target.upl_audio = Utils.castView(view, R.id.upload_audio, "field 'upl_audio'", TextView.class);
    view2131296696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_audio();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_img, "field 'upl_img' and method 'choose_image'");
    target.upl_img = Utils.castView(view, R.id.upload_img, "field 'upl_img'", TextView.class);
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_image();
      }
    });
    // The submit view is only listened to and is not stored on the activity, so unbind clears just
    // its listener.
    view = Utils.findRequiredView(source, R.id.submit, "method 'update_value'");
    view2131296641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update_value();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cat_name = null;
    target.upl_audio = null;
    target.upl_img = null;

    view2131296696.setOnClickListener(null);
    view2131296696 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296641.setOnClickListener(null);
    view2131296641 = null;
  }
}
