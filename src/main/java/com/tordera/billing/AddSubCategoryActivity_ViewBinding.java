/*
 * Connects AddSubCategoryActivity's view fields to the views with matching ids under a root view
 * and attaches click listeners that call the activity's handler methods. Each clicked view is kept
 * in a field so unbind can detach its listener later. unbind clears the target's view fields and
 * may run only once for each binding.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddSubCategoryActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which marks the bindings as cleared.
   */
  private AddSubCategoryActivity target;

  /**
   * These fields hold the views that got click listeners, so unbind can remove the listeners.
   */
  private View view2131296697;
  private View view2131296696;
  private View view2131296702;
  private View view2131296326;
  private View view2131296307;
  private View view2131296306;
  private View view2131296641;

  @UiThread
  public AddSubCategoryActivity_ViewBinding(AddSubCategoryActivity target) {
    // Binds with the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSubCategoryActivity_ViewBinding(final AddSubCategoryActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required; the description string names the field or method in the error
    // raised when the view is absent.
    target.cat_name = Utils.findRequiredViewAsType(source, R.id.cate_name, "field 'cat_name'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.upload_audio, "field 'upl_audio' and method 'choose_audio'");
    target.upl_audio = Utils.castView(view, R.id.upload_audio, "field 'upl_audio'", TextView.class);
    view2131296696 = view;
    // DebouncingOnClickListener drops a second click that comes before the first has finished
    // dispatching.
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
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.view_cat, "field 'view_cat' and method 'view_sub_cat'");
    target.view_cat = Utils.castView(view, R.id.view_cat, "field 'view_cat'", TextView.class);
    view2131296702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.view_sub_cat();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back', method 'goBack', and method 'onBack'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view2131296326 = view;
    // One listener serves both back handlers: goBack runs first and starts AddCategoryActivity,
    // then onBack calls finish again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_prod, "field 'addProd' and method 'addProduct'");
    target.addProd = Utils.castView(view, R.id.add_prod, "field 'addProd'", TextView.class);
    view2131296307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProduct();
      }
    });
    target.add_sub_content = Utils.findRequiredViewAsType(source, R.id.add_sub_content, "field 'add_sub_content'", LinearLayout.class);
    target.add_new_prod = Utils.findRequiredViewAsType(source, R.id.add_new_prod, "field 'add_new_prod'", CardView.class);
    view = Utils.findRequiredView(source, R.id.add_new_subCat, "field 'add_new_subCat' and method 'onNewSubCat'");
    target.add_new_subCat = Utils.castView(view, R.id.add_new_subCat, "field 'add_new_subCat'", CardView.class);
    view2131296306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewSubCat();
      }
    });
    // The submit view is not stored on the activity; only its click is bound, to getValues.
    view = Utils.findRequiredView(source, R.id.submit, "method 'getValues'");
    view2131296641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getValues();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSubCategoryActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.cat_name = null;
    target.upl_audio = null;
    target.upl_img = null;
    target.recyclerView = null;
    target.view_cat = null;
    target.back = null;
    target.addProd = null;
    target.add_sub_content = null;
    target.add_new_prod = null;
    target.add_new_subCat = null;

    // Removing each listener stops the views from calling back into the activity after unbind.
    view2131296696.setOnClickListener(null);
    view2131296696 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296702.setOnClickListener(null);
    view2131296702 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296306.setOnClickListener(null);
    view2131296306 = null;
    view2131296641.setOnClickListener(null);
    view2131296641 = null;
  }
}
