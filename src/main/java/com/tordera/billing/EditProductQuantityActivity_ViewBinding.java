/*
 * Looks up six views of EditProductQuantityActivity (the product name, price and image, the grid,
 * the total count and the content layout) and stores them on the activity. No click handlers are
 * set, so unbind only nulls these fields, and it throws if called a second time.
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

public class EditProductQuantityActivity_ViewBinding implements Unbinder {
  private EditProductQuantityActivity target;

  @UiThread
  public EditProductQuantityActivity_ViewBinding(EditProductQuantityActivity target) {
    // Searches from the window's decor view, so the activity's layout must be set beforehand.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProductQuantityActivity_ViewBinding(EditProductQuantityActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if its id is absent or belongs to a view of
    // a different type.
    target.name = Utils.findRequiredViewAsType(source, R.id.prod_name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.prod_price, "field 'price'", TextView.class);
    target.prod_img = Utils.findRequiredViewAsType(source, R.id.prod_img, "field 'prod_img'", ImageView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.total_count = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'total_count'", TextView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProductQuantityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.price = null;
    target.prod_img = null;
    target.gridview = null;
    target.total_count = null;
    target.content_layout = null;
  }
}
