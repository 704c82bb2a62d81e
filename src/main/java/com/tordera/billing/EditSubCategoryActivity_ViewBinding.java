/*
 * Wires EditSubCategoryActivity's views to its fields and three click handlers, and undoes both on
 * unbind. The one-argument constructor searches the activity's whole decor view, so it has to run
 * after the content view is set. The two-argument constructor looks each view up by id as a
 * required view, so a layout without one of these ids stops binding with an exception. The views
 * that got listeners are kept in fields, and unbind uses them to detach those listeners.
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

/**
 * Binds EditSubCategoryActivity's fields and click handlers, as its @BindView and @OnClick
 * annotations declare them.
 */
public class EditSubCategoryActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how a second unbind is detected.
   */
  private EditSubCategoryActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View uploadAudioView;
  private View uploadImgView;
  private View submitView;

  @UiThread
  public EditSubCategoryActivity_ViewBinding(EditSubCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSubCategoryActivity_ViewBinding(final EditSubCategoryActivity target, View source) {
    this.target = target;

    // One local is reused for each lookup, so the same view gets both the field cast and the
    // listener.
    View view;
    target.cat_name = Utils.findRequiredViewAsType(source, R.id.cate_name, "field 'cat_name'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.upload_audio, "field 'upl_audio' and method 'choose_audio'");
    target.upl_audio = Utils.castView(view, R.id.upload_audio, "field 'upl_audio'", TextView.class);
    uploadAudioView = view;
    // The debouncing listener lets one click through and drops further clicks until the main
    // thread has moved on, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_audio();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_img, "field 'upl_img' and method 'choose_image'");
    target.upl_img = Utils.castView(view, R.id.upload_img, "field 'upl_img'", TextView.class);
    uploadImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_image();
      }
    });
    // Submit has a handler but no field, so only the view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.submit, "method 'update_value'");
    submitView = view;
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
    EditSubCategoryActivity target = this.target;
    // unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding these views after unbind.
    target.cat_name = null;
    target.upl_audio = null;
    target.upl_img = null;

    uploadAudioView.setOnClickListener(null);
    uploadAudioView = null;
    uploadImgView.setOnClickListener(null);
    uploadImgView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
