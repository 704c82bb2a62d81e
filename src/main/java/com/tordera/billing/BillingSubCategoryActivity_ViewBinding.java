/*
 * Wires the sub-category screen's list, scroll container and back control by view id. Taps on the
 * back view are passed to goBack through a debouncing listener. unbind nulls the fields, removes
 * that listener and drops the stored back view.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BillingSubCategoryActivity_ViewBinding implements Unbinder {
  private BillingSubCategoryActivity target;

  /**
   * The back view is kept so unbind can detach its click listener later.
   */
  private View view7f090035;

  @UiThread
  public BillingSubCategoryActivity_ViewBinding(BillingSubCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillingSubCategoryActivity_ViewBinding(final BillingSubCategoryActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'goBack'");
    view7f090035 = view;
    // The debouncing listener ignores a repeat tap that arrives before the first one has finished
    // being handled.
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
    BillingSubCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.content_layout = null;

    // Removing the listener stops a later tap from calling goBack on an unbound activity.
    view7f090035.setOnClickListener(null);
    view7f090035 = null;
  }
}
