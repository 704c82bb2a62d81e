/*
 * Binds the cart screen's views and routes their taps to the activity. Almost every tap first
 * calls ClickBtn; the clear, print and edit buttons then call their own handler. Required views
 * throw at bind time if missing, while the three total fields and the customer name field are
 * optional and stay null when absent. unbind nulls every field and detaches the listeners kept in
 * the six stored views.
 */
package com.tordera.billing;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CartProductActivity_ViewBinding implements Unbinder {
  private CartProductActivity target;

  private View view7f09002f;

  private View view7f0900e3;

  private View view7f0900d5;

  private View view7f0900d3;

  private View view7f0900d8;

  private View view7f0900d9;

  @UiThread
  public CartProductActivity_ViewBinding(CartProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public CartProductActivity_ViewBinding(final CartProductActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves the field, the click handler and the touch handler of the content
    // area.
    view = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout', method 'ClickBtn', and method 'clickBtn'");
    target.content_layout = Utils.castView(view, R.id.content_layout, "field 'content_layout'", NestedScrollView.class);
    view7f09002f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBtn();
      }
    });
    // If clickBtn returns true, the touch is consumed, and Android then skips the view's own touch
    // handling. The click listener on this view does not fire in that case.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.clickBtn();
      }
    });
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView' and method 'ClickBtn'");
    target.recyclerView = Utils.castView(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view7f0900e3 = view;
    // Tapping the list's own area, outside its items, also runs ClickBtn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.clr_bill, "field 'clr_bill', method 'ClickBtn', and method 'setClr_bill'");
    target.clr_bill = Utils.castView(view, R.id.clr_bill, "field 'clr_bill'", Button.class);
    view7f0900d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // ClickBtn runs before setClr_bill, so whatever it does is done before the bill is
        // cleared.
        target.ClickBtn();
        target.setClr_bill();
      }
    });
    view = Utils.findRequiredView(source, R.id.pr_bill, "field 'pr_bill', method 'ClickBtn', and method 'setPr_bill'");
    target.pr_bill = Utils.castView(view, R.id.pr_bill, "field 'pr_bill'", Button.class);
    view7f0900d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Same order as the clear button: ClickBtn first, then the print handler.
        target.ClickBtn();
        target.setPr_bill();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bill, "field 'edit_bill', method 'ClickBtn', and method 'setEdit_bill'");
    target.edit_bill = Utils.castView(view, R.id.edit_bill, "field 'edit_bill'", Button.class);
    view7f0900d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // ClickBtn again precedes the button's handler, here the edit handler.
        target.ClickBtn();
        target.setEdit_bill();
      }
    });
    // Optional lookups return null when the layout has no such id, so the activity must check
    // these three fields before use.
    target.grand_total = Utils.findOptionalViewAsType(source, R.id.grand_total, "field 'grand_total'", TextView.class);
    target.gst_total = Utils.findOptionalViewAsType(source, R.id.gst_total, "field 'gst_total'", TextView.class);
    target.sum_total = Utils.findOptionalViewAsType(source, R.id.sum_total, "field 'sum_total'", TextView.class);
    target.app_name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'app_name'", TextView.class);
    target.app_logo = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'app_logo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.total_det, "field 'total_det' and method 'ClickBtn'");
    target.total_det = Utils.castView(view, R.id.total_det, "field 'total_det'", LinearLayout.class);
    view7f0900d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBtn();
      }
    });
    // Also optional: cust_name is null on layouts without a name field.
    target.cust_name = Utils.findOptionalViewAsType(source, R.id.cust_name, "field 'cust_name'", EditText.class);
    target.buttons_layout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttons_layout'", LinearLayout.class);
    target.dialog_container = Utils.findRequiredViewAsType(source, R.id.dialog_container, "field 'dialog_container'", FrameLayout.class);
    target.cart_layout = Utils.findRequiredViewAsType(source, R.id.cart_layout, "field 'cart_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartProductActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the now-null stored views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content_layout = null;
    target.header = null;
    target.recyclerView = null;
    target.clr_bill = null;
    target.pr_bill = null;
    target.edit_bill = null;
    target.grand_total = null;
    target.gst_total = null;
    target.sum_total = null;
    target.app_name = null;
    target.app_logo = null;
    target.total_det = null;
    target.cust_name = null;
    target.buttons_layout = null;
    target.dialog_container = null;
    target.cart_layout = null;

    view7f09002f.setOnClickListener(null);
    // The content area holds both a click and a touch listener, so both are removed.
    view7f09002f.setOnTouchListener(null);
    view7f09002f = null;
    view7f0900e3.setOnClickListener(null);
    view7f0900e3 = null;
    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
    view7f0900d3.setOnClickListener(null);
    view7f0900d3 = null;
    view7f0900d8.setOnClickListener(null);
    view7f0900d8 = null;
    view7f0900d9.setOnClickListener(null);
    view7f0900d9 = null;
  }
}
