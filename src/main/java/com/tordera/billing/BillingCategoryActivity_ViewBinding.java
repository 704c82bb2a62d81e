/*
 * Connects the category screen to its layout by looking up three required views by id. Both
 * constructors end in the two-argument one. unbind clears the same fields again and can run only
 * once.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordera.billing.Utils.SplFrameLayout;

public class BillingCategoryActivity_ViewBinding implements Unbinder {
  private BillingCategoryActivity target;

  @UiThread
  public BillingCategoryActivity_ViewBinding(BillingCategoryActivity target) {
    // The window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillingCategoryActivity_ViewBinding(BillingCategoryActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", SplFrameLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", SplFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillingCategoryActivity target = this.target;
    // A second unbind fails here instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.content_layout = null;
    target.container = null;
  }
}
