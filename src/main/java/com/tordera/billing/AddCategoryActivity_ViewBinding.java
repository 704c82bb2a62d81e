/*
 * Connects AddCategoryActivity to its layout: each annotated field is looked up by id and cast to
 * its declared type, and each clickable view gets a listener that calls the matching activity
 * method. The views that carry listeners are kept in fields only so that unbind can detach them
 * again. unbind clears the activity's fields, removes every listener and can run only once.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddCategoryActivity_ViewBinding implements Unbinder {
  private AddCategoryActivity target;

  /**
   * Held only so unbind can remove the listeners; submit and back have no field in the activity,
   * so these are the only references to them.
   */
  private View uploadAudioView;
  private View uploadImgView;
  private View viewCatView;
  private View addNewCatView;
  private View nextView;
  private View submitView;
  private View backView;

  @UiThread
  public AddCategoryActivity_ViewBinding(AddCategoryActivity target) {
    // Uses the window's decor view as the root in which all ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCategoryActivity_ViewBinding(final AddCategoryActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is absent or the view has another type, and the quoted
    // text names the field or method in that error.
    target.cat_name = Utils.findRequiredViewAsType(source, R.id.cate_name, "field 'cat_name'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.upload_audio, "field 'upl_audio' and method 'choose_audio'");
    target.upl_audio = Utils.castView(view, R.id.upload_audio, "field 'upl_audio'", TextView.class);
    uploadAudioView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, across all listeners bound here, so a double tap cannot start a picker twice.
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
    target.add_cat = Utils.findRequiredViewAsType(source, R.id.add_category_section, "field 'add_cat'", CardView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.view_cat, "field 'view_cat' and method 'view_category'");
    target.view_cat = Utils.castView(view, R.id.view_cat, "field 'view_cat'", TextView.class);
    viewCatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.view_category();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_new_catr, "field 'add_new_catr' and method 'addCat'");
    target.add_new_catr = Utils.castView(view, R.id.add_new_catr, "field 'add_new_catr'", CardView.class);
    addNewCatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCat();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    // Submit and back are bound only for clicks, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.submit, "method 'getValues'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getValues();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'goBack'");
    backView = view;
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
    AddCategoryActivity target = this.target;
    // target is cleared first, so a second call finds null and throws instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views, which stay unusable until a
    // new binding is made.
    target.cat_name = null;
    target.upl_audio = null;
    target.upl_img = null;
    target.add_cat = null;
    target.recyclerView = null;
    target.view_cat = null;
    target.add_new_catr = null;
    target.next = null;

    // Each listener is removed so the views no longer point back to the activity through the click
    // handlers.
    uploadAudioView.setOnClickListener(null);
    uploadAudioView = null;
    uploadImgView.setOnClickListener(null);
    uploadImgView = null;
    viewCatView.setOnClickListener(null);
    viewCatView = null;
    addNewCatView.setOnClickListener(null);
    addNewCatView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
