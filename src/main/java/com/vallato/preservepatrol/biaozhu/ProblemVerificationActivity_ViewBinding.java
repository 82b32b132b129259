/*
 * Binds ProblemVerificationActivity's widgets to its layout and routes their taps back to the
 * activity. The constructor looks up each view by resource id under a root view and assigns it
 * into the activity's fields. The two title buttons and every row container also get a debouncing
 * click listener that calls the activity's one onViewClicked(View) method, and the binding keeps
 * its own reference to each of these clickable views. unbind() reverses this: it clears the
 * activity's fields, detaches every listener and drops the saved references, and it may run only
 * once per instance. Lookups search the given root, so the activity's content view must already be
 * set when the binding is built.
 */
package com.vallato.preservepatrol.biaozhu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallato.preservepatrol.R;

/**
 * Every tap handled here ends up in the same target method, so the activity has to tell the views
 * apart by their id.
 */
public class ProblemVerificationActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind(); a null value means the bindings
   * are gone and makes a second unbind() throw.
   */
  private ProblemVerificationActivity target;

  /**
   * Each View field like this one is assigned once in the constructor to the clickable view for
   * one id. unbind() uses it to detach that view's listener, because by then the activity's own
   * field for the view has already been cleared.
   */
  private View view2131296901;

  private View view2131296903;

  private View view2131296794;

  private View view2131296745;

  private View view2131296789;

  private View view2131296788;

  private View view2131296776;

  private View view2131296783;

  private View view2131296746;

  private View view2131296790;

  private View view2131296781;

  private View view2131296780;

  private View view2131296796;

  private View view2131296791;

  private View view2131296772;

  private View view2131296777;

  private View view2131296782;

  private View view2131296779;

  private View view2131296792;

  private View view2131296778;

  private View view2131296786;

  /**
   * Convenience form that binds against the window's decor view, so every id is searched across
   * the whole window hierarchy, title bar included.
   */
  @UiThread
  public ProblemVerificationActivity_ViewBinding(ProblemVerificationActivity target) {
    // Delegating keeps a single code path for the lookups; calling getWindow() this way requires
    // an activity that is already attached to its window.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in a fixed top-down order. The first id that is missing or has the wrong type
   * throws, and any fields assigned before it stay set and their listeners stay attached.
   */
  @UiThread
  public ProblemVerificationActivity_ViewBinding(final ProblemVerificationActivity target,
      View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: the view is fetched untyped, cast into the
    // activity field, saved in this binding's own field and then given its listener.
    View view;
    // The description string goes into the library's exception message when the id is absent, so
    // that message names both the field and the handler that needed the view.
    view = Utils.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.title_left, "field 'titleLeft'", ImageView.class);
    view2131296901 = view;
    // The debouncing listener ignores a click that arrives before the previous one has finished
    // being handled, so a quick double tap calls onViewClicked only once. The clicked view is
    // passed through unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are fetched already typed and get no listener, so they need no saved
    // reference for unbind().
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
    // From here on the views come in pairs: a TextView that shows a value, then the RelativeLayout
    // around it that takes the tap. Taps land on the container, so the handler sees the
    // container's id, not the text view's id.
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_wt, "field 'rlWt' and method 'onViewClicked'");
    target.rlWt = Utils.castView(view, R.id.rl_wt, "field 'rlWt'", RelativeLayout.class);
    view2131296794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the row above. Each pair is wired independently, so adding or removing a row
    // touches only its own lines here and in unbind().
    target.tvBianhao = Utils.findRequiredViewAsType(source, R.id.tv_bianhao, "field 'tvBianhao'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_bh, "field 'rlBh' and method 'onViewClicked'");
    target.rlBh = Utils.castView(view, R.id.rl_bh, "field 'rlBh'", RelativeLayout.class);
    view2131296745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSbmc = Utils.findRequiredViewAsType(source, R.id.tv_sbmc, "field 'tvSbmc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ssmc, "field 'rlSsmc' and method 'onViewClicked'");
    target.rlSsmc = Utils.castView(view, R.id.rl_ssmc, "field 'rlSsmc'", RelativeLayout.class);
    view2131296789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSblx = Utils.findRequiredViewAsType(source, R.id.tv_sblx, "field 'tvSblx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sslx, "field 'rlSslx' and method 'onViewClicked'");
    target.rlSslx = Utils.castView(view, R.id.rl_sslx, "field 'rlSslx'", RelativeLayout.class);
    view2131296788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGnq = Utils.findRequiredViewAsType(source, R.id.tv_gnq, "field 'tvGnq'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_gnq, "field 'rlGnq' and method 'onViewClicked'");
    target.rlGnq = Utils.castView(view, R.id.rl_gnq, "field 'rlGnq'", RelativeLayout.class);
    view2131296776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMj = Utils.findRequiredViewAsType(source, R.id.tv_mj, "field 'tvMj'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_mj, "field 'rlMj' and method 'onViewClicked'");
    target.rlMj = Utils.castView(view, R.id.rl_mj, "field 'rlMj'", RelativeLayout.class);
    view2131296783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBhlx = Utils.findRequiredViewAsType(source, R.id.tv_bhlx, "field 'tvBhlx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_bhlx, "field 'rlBhlx' and method 'onViewClicked'");
    target.rlBhlx = Utils.castView(view, R.id.rl_bhlx, "field 'rlBhlx'", RelativeLayout.class);
    view2131296746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSsxz = Utils.findRequiredViewAsType(source, R.id.tv_ssxz, "field 'tvSsxz'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ssxz, "field 'rlSsxz' and method 'onViewClicked'");
    target.rlSsxz = Utils.castView(view, R.id.rl_ssxz, "field 'rlSsxz'", RelativeLayout.class);
    view2131296790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvJssj = Utils.findRequiredViewAsType(source, R.id.tv_jssj, "field 'tvJssj'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_jssj, "field 'rlJssj' and method 'onViewClicked'");
    target.rlJssj = Utils.castView(view, R.id.rl_jssj, "field 'rlJssj'", RelativeLayout.class);
    view2131296781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHpsx = Utils.findRequiredViewAsType(source, R.id.tv_hpsx, "field 'tvHpsx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_hpsx, "field 'rlHpsx' and method 'onViewClicked'");
    target.rlHpsx = Utils.castView(view, R.id.rl_hpsx, "field 'rlHpsx'", RelativeLayout.class);
    view2131296780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvYswh = Utils.findRequiredViewAsType(source, R.id.tv_yswh, "field 'tvYswh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_yswh, "field 'rlYswh' and method 'onViewClicked'");
    target.rlYswh = Utils.castView(view, R.id.rl_yswh, "field 'rlYswh'", RelativeLayout.class);
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHjyx = Utils.findRequiredViewAsType(source, R.id.tv_hjyx, "field 'tvHjyx'", TextView.class);
    // Text and container are paired only by their position in this sequence; the two ids do not
    // have to share a suffix.
    view = Utils.findRequiredView(source, R.id.rl_sthjyx, "field 'rlSthjyx' and method 'onViewClicked'");
    target.rlSthjyx = Utils.castView(view, R.id.rl_sthjyx, "field 'rlSthjyx'", RelativeLayout.class);
    view2131296791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvClqk = Utils.findRequiredViewAsType(source, R.id.tv_clqk, "field 'tvClqk'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_clqk, "field 'rlClqk' and method 'onViewClicked'");
    target.rlClqk = Utils.castView(view, R.id.rl_clqk, "field 'rlClqk'", RelativeLayout.class);
    view2131296772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHcdw = Utils.findRequiredViewAsType(source, R.id.tv_hcdw, "field 'tvHcdw'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_hcdw, "field 'rlHcdw' and method 'onViewClicked'");
    target.rlHcdw = Utils.castView(view, R.id.rl_hcdw, "field 'rlHcdw'", RelativeLayout.class);
    view2131296777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLxfs = Utils.findRequiredViewAsType(source, R.id.tv_lxfs, "field 'tvLxfs'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_lxfs, "field 'rlLxfs' and method 'onViewClicked'");
    target.rlLxfs = Utils.castView(view, R.id.rl_lxfs, "field 'rlLxfs'", RelativeLayout.class);
    view2131296782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHcsj = Utils.findRequiredViewAsType(source, R.id.tv_hcsj, "field 'tvHcsj'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_hcsj, "field 'rlHcsj' and method 'onViewClicked'");
    target.rlHcsj = Utils.castView(view, R.id.rl_hcsj, "field 'rlHcsj'", RelativeLayout.class);
    view2131296779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTbr = Utils.findRequiredViewAsType(source, R.id.tv_tbr, "field 'tvTbr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_tbr, "field 'rlTbr' and method 'onViewClicked'");
    target.rlTbr = Utils.castView(view, R.id.rl_tbr, "field 'rlTbr'", RelativeLayout.class);
    view2131296792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHcr = Utils.findRequiredViewAsType(source, R.id.tv_hcr, "field 'tvHcr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_hcr, "field 'rlHcr' and method 'onViewClicked'");
    target.rlHcr = Utils.castView(view, R.id.rl_hcr, "field 'rlHcr'", RelativeLayout.class);
    view2131296778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last row. A new row needs a View field, a block like this one and matching clears in
    // unbind(). A listener that is never cleared keeps a reference to the activity after teardown.
    target.tvShr = Utils.findRequiredViewAsType(source, R.id.tv_shr, "field 'tvShr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_shr, "field 'rlShr' and method 'onViewClicked'");
    target.rlShr = Utils.castView(view, R.id.rl_shr, "field 'rlShr'", RelativeLayout.class);
    view2131296786 = view;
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
    // Copying to a local and nulling the field first makes a repeated call see null and throw,
    // instead of clearing everything twice.
    ProblemVerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all 41 view fields on the activity so it no longer holds the view tree. This includes
    // the plain text views that never had listeners.
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.tvQuestion = null;
    target.rlWt = null;
    target.tvBianhao = null;
    target.rlBh = null;
    target.tvSbmc = null;
    target.rlSsmc = null;
    target.tvSblx = null;
    target.rlSslx = null;
    target.tvGnq = null;
    target.rlGnq = null;
    target.tvMj = null;
    target.rlMj = null;
    target.tvBhlx = null;
    target.rlBhlx = null;
    target.tvSsxz = null;
    target.rlSsxz = null;
    target.tvJssj = null;
    target.rlJssj = null;
    target.tvHpsx = null;
    target.rlHpsx = null;
    target.tvYswh = null;
    target.rlYswh = null;
    target.tvHjyx = null;
    target.rlSthjyx = null;
    target.tvClqk = null;
    target.rlClqk = null;
    target.tvHcdw = null;
    target.rlHcdw = null;
    target.tvLxfs = null;
    target.rlLxfs = null;
    target.tvHcsj = null;
    target.rlHcsj = null;
    target.tvTbr = null;
    target.rlTbr = null;
    target.tvHcr = null;
    target.rlHcr = null;
    target.tvShr = null;
    target.rlShr = null;

    // Each anonymous listener captured target, so any listener left attached would keep the
    // activity reachable through its view. The pairs can run in any order, but each saved view
    // must be non-null, which holds whenever the constructor finished.
    view2131296901.setOnClickListener(null);
    view2131296901 = null;
    view2131296903.setOnClickListener(null);
    view2131296903 = null;
    view2131296794.setOnClickListener(null);
    view2131296794 = null;
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
    view2131296788.setOnClickListener(null);
    view2131296788 = null;
    view2131296776.setOnClickListener(null);
    view2131296776 = null;
    view2131296783.setOnClickListener(null);
    view2131296783 = null;
    view2131296746.setOnClickListener(null);
    view2131296746 = null;
    view2131296790.setOnClickListener(null);
    view2131296790 = null;
    view2131296781.setOnClickListener(null);
    view2131296781 = null;
    view2131296780.setOnClickListener(null);
    view2131296780 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131296791.setOnClickListener(null);
    view2131296791 = null;
    view2131296772.setOnClickListener(null);
    view2131296772 = null;
    view2131296777.setOnClickListener(null);
    view2131296777 = null;
    view2131296782.setOnClickListener(null);
    view2131296782 = null;
    view2131296779.setOnClickListener(null);
    view2131296779 = null;
    view2131296792.setOnClickListener(null);
    view2131296792 = null;
    view2131296778.setOnClickListener(null);
    view2131296778 = null;
    view2131296786.setOnClickListener(null);
    // After this the binding holds no views and no activity, and calling unbind() again throws
    // because target is null.
    view2131296786 = null;
  }
}
