/*
 * Connects EditProductActivity to its layout. It fills the three edit fields and the image, audio
 * and submit views on the activity, and routes clicks to choose_image, getValues, choose_audio and
 * finish_act. Each clicked view is kept in a field of its own so that unbind can later remove its
 * listener. unbind may run once: it nulls the activity's view fields and the listeners, and a
 * second call throws.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditProductActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here marks the bindings as already cleared.
   */
  private EditProductActivity target;

  private View view2131296697;

  private View view2131296641;

  private View view2131296349;

  private View view2131296326;

  @UiThread
  public EditProductActivity_ViewBinding(EditProductActivity target) {
    // Uses the window's decor view as the search root, which requires the content view to be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProductActivity_ViewBinding(final EditProductActivity target, View source) {
    this.target = target;

    View view;
    target.pr_amount = Utils.findRequiredViewAsType(source, R.id.item_rs_edit, "field 'pr_amount'", AppCompatEditText.class);
    target.pr_name = Utils.findRequiredViewAsType(source, R.id.item_name_edit, "field 'pr_name'", AppCompatEditText.class);
    target.gst = Utils.findRequiredViewAsType(source, R.id.item_gst_edit, "field 'gst'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.upload_img, "field 'img' and method 'choose_image'");
    target.img = Utils.castView(view, R.id.upload_img, "field 'img'", TextView.class);
    view2131296697 = view;
    // DebouncingOnClickListener passes on only the first of several clicks that arrive close
    // together, so a double tap does not open two pickers or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_image();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'getValues'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    view2131296641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getValues();
      }
    });
    view = Utils.findRequiredView(source, R.id.cate_audio, "field 'cat_audio' and method 'choose_audio'");
    target.cat_audio = Utils.castView(view, R.id.cate_audio, "field 'cat_audio'", TextView.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_audio();
      }
    });
    // The back view is not stored on the activity; only its listener is set here and cleared
    // later.
    view = Utils.findRequiredView(source, R.id.back, "method 'finish_act'");
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish_act();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pr_amount = null;
    target.pr_name = null;
    target.gst = null;
    target.img = null;
    target.submit = null;
    target.cat_audio = null;

    // Listeners are removed before the fields are dropped, so the views no longer hold the
    // anonymous listeners that reference the activity.
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296641.setOnClickListener(null);
    view2131296641 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
  }
}
