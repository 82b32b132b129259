/*
 * Binds RemarksActivity's list, title text and title buttons to its layout. Taps on the right
 * title button, the left title button and the add icon all go to the activity's
 * onViewClicked(View). unbind() clears the three view fields, removes the three listeners and may
 * run only once per binding.
 */
package com.vallato.preservepatrol.biaozhu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallato.preservepatrol.R;

public class RemarksActivity_ViewBinding implements Unbinder {
  private RemarksActivity target;

  private View view2131296903;

  private View view2131296901;

  private View view2131296599;

  @UiThread
  public RemarksActivity_ViewBinding(RemarksActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemarksActivity_ViewBinding(final RemarksActivity target, View source) {
    this.target = target;

    View view;
    // Views that only display content are fetched already typed and need no listener.
    target.lvRemarks = Utils.findRequiredViewAsType(source, R.id.lv_remarks, "field 'lvRemarks'", ListView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", ImageView.class);
    view2131296903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // title_left has no field on the activity, so this binding's reference is the only way
    // unbind() can reach it to remove its listener.
    view = Utils.findRequiredView(source, R.id.title_left, "method 'onViewClicked'");
    view2131296901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The add icon is likewise held only here; a missing id throws before the remaining setup
    // runs.
    view = Utils.findRequiredView(source, R.id.iv_remarks_add, "method 'onViewClicked'");
    view2131296599 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemarksActivity target = this.target;
    // A second unbind() throws, so teardown must call it exactly once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvRemarks = null;
    target.titleText = null;
    target.titleRight = null;

    view2131296903.setOnClickListener(null);
    view2131296903 = null;
    view2131296901.setOnClickListener(null);
    view2131296901 = null;
    view2131296599.setOnClickListener(null);
    view2131296599 = null;
  }
}
