/*
 * Binds the views of the invoice template chooser screen to fields of ChooseInvTmpltActivity and
 * wires its two template images to the activity's click handler. The constructor looks up each
 * required view by id, casts it and assigns it, so the screen fails at bind time if a view is
 * missing or has another type. unbind() reverses all of it and may be called only once.
 */
package com.tordera.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChooseInvTmpltActivity_ViewBinding implements Unbinder {
  private ChooseInvTmpltActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view later.
   */
  private View viewImg1;

  private View viewImg2;

  @UiThread
  public ChooseInvTmpltActivity_ViewBinding(ChooseInvTmpltActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseInvTmpltActivity_ViewBinding(final ChooseInvTmpltActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img1, "field 'inv1' and method 'invoice_click'");
    target.inv1 = Utils.castView(view, R.id.img1, "field 'inv1'", AppCompatImageView.class);
    viewImg1 = view;
    // Both images send clicks to invoice_click, which must tell the templates apart by the clicked
    // view; the debouncing listener ignores repeated clicks in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.invoice_click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img2, "field 'inv2' and method 'invoice_click'");
    target.inv2 = Utils.castView(view, R.id.img2, "field 'inv2'", AppCompatImageView.class);
    viewImg2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.invoice_click(clicked);
      }
    });
    target.bg1 = Utils.findRequiredViewAsType(source, R.id.bg1, "field 'bg1'", FrameLayout.class);
    target.bg2 = Utils.findRequiredViewAsType(source, R.id.bg2, "field 'bg2'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseInvTmpltActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inv1 = null;
    target.inv2 = null;
    target.bg1 = null;
    target.bg2 = null;

    viewImg1.setOnClickListener(null);
    viewImg1 = null;
    viewImg2.setOnClickListener(null);
    viewImg2 = null;
  }
}
