/*
 * Binds EditBillActivity's RecyclerView and its NestedScrollView content container to fields of
 * the activity, looking each view up by id and checking its type. unbind() sets both fields back
 * to null and throws if it is called a second time.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditBillActivity_ViewBinding implements Unbinder {
  private EditBillActivity target;

  @UiThread
  public EditBillActivity_ViewBinding(EditBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditBillActivity_ViewBinding(EditBillActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditBillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.content_layout = null;
  }
}
