/*
 * Looks up six views of ProductQuantityActivity by id, stores each in its field cast to that
 * field's type, and clears them again on unbind. Given only the activity, it searches the decor
 * view, so the content view must already be set. Each lookup is required, so a layout missing one
 * of these ids stops binding with an exception.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds ProductQuantityActivity's fields only; no click handlers are attached.
 */
public class ProductQuantityActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here means the bindings were already cleared.
   */
  private ProductQuantityActivity target;

  @UiThread
  public ProductQuantityActivity_ViewBinding(ProductQuantityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductQuantityActivity_ViewBinding(ProductQuantityActivity target, View source) {
    this.target = target;

    // Each field is only assigned here, so the activity must not use these views before binding
    // runs.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.prod_name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.prod_price, "field 'price'", TextView.class);
    target.prod_img = Utils.findRequiredViewAsType(source, R.id.prod_img, "field 'prod_img'", ImageView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", LinearLayout.class);
    target.total_count = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'total_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductQuantityActivity target = this.target;
    // A second unbind on the same binding throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No listeners were set, so unbind only has to drop the six field references.
    target.gridview = null;
    target.name = null;
    target.price = null;
    target.prod_img = null;
    target.content_layout = null;
    target.total_count = null;
  }
}
