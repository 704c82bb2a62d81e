/*
 * Assigns the product screen's list and its LinearLayout content area from the window's views.
 * unbind nulls both fields and forgets the target. It throws if it is called a second time.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BillingProductActivity_ViewBinding implements Unbinder {
  private BillingProductActivity target;

  @UiThread
  public BillingProductActivity_ViewBinding(BillingProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillingProductActivity_ViewBinding(BillingProductActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view is of another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillingProductActivity target = this.target;
    // target is cleared first, so any later unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.content_layout = null;
  }
}
