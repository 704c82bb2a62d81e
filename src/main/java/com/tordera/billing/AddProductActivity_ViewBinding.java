/*
 * Connects AddProductActivity's annotated fields and click methods to views found in the window's
 * decor view, and undoes that in unbind. The constructor looks up each required view by id, stores
 * it in the target's field and attaches a DebouncingOnClickListener that calls the matching
 * method. Each clickable view is also kept in its own field so unbind can detach its listener.
 * unbind clears the target's fields and every listener, and may run only once.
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

public class AddProductActivity_ViewBinding implements Unbinder {
  private AddProductActivity target;

  private View view2131296697;

  private View view2131296349;

  private View view2131296641;

  private View view2131296411;

  private View view2131296333;

  private View view2131296303;

  private View view2131296326;

  @UiThread
  public AddProductActivity_ViewBinding(AddProductActivity target) {
    // Uses the whole activity window as the search root, so views from the activity's content
    // layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddProductActivity_ViewBinding(final AddProductActivity target, View source) {
    this.target = target;

    View view;
    // A lookup fails when the id is missing or the view has another type; the quoted string names
    // the field in that error.
    target.pr_amount = Utils.findRequiredViewAsType(source, R.id.item_rs_edit, "field 'pr_amount'", AppCompatEditText.class);
    target.pr_name = Utils.findRequiredViewAsType(source, R.id.item_name_edit, "field 'pr_name'", AppCompatEditText.class);
    target.gst = Utils.findRequiredViewAsType(source, R.id.item_gst_edit, "field 'gst'", AppCompatEditText.class);
    // One view serves both as the img field and as the click source for choose_image, so it is
    // found once and then cast.
    view = Utils.findRequiredView(source, R.id.upload_img, "field 'img' and method 'choose_image'");
    target.img = Utils.castView(view, R.id.upload_img, "field 'img'", TextView.class);
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_image();
      }
    });
    view = Utils.findRequiredView(source, R.id.cate_audio, "field 'audio_img' and method 'choose_audio'");
    target.audio_img = Utils.castView(view, R.id.cate_audio, "field 'audio_img'", TextView.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_audio();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'getValues'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    view2131296641 = view;
    // The debouncing listener ignores a click that arrives right after another, so a quick double
    // tap on submit calls getValues once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getValues();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_prod, "field 'edit_prod' and method 'productList'");
    target.edit_prod = Utils.castView(view, R.id.edit_prod, "field 'edit_prod'", Button.class);
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.productList();
      }
    });
    // The billing, add_more and back views have no field in the activity; only their listener is
    // bound, and the view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.billing, "method 'bill'");
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bill();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_more, "method 'addProd'");
    view2131296303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProd();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'goBack'");
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddProductActivity target = this.target;
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pr_amount = null;
    target.pr_name = null;
    target.gst = null;
    target.img = null;
    target.audio_img = null;
    target.submit = null;
    target.edit_prod = null;

    // Removing the listeners drops their references to the target activity.
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296641.setOnClickListener(null);
    view2131296641 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
    view2131296303.setOnClickListener(null);
    view2131296303 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
  }
}
