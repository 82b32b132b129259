/*
 * Looks up the views of a ShowProblemVerificationActivity layout by id from a root view and stores
 * them in the activity's fields. It also gives three of those views (title_left, rl_sthjyx,
 * rl_clqk) a debounced click listener that forwards to target.onViewClicked. The one-argument
 * constructor searches the window's decor view. The two-argument one accepts any root that
 * contains the ids. unbind reverses the work: it drops the target, nulls every field it set and
 * detaches the three listeners, and a second call throws IllegalStateException.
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

public class ShowProblemVerificationActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can reach the activity; set to null by unbind, which is how a repeated
     * unbind is detected.
     */
    private ShowProblemVerificationActivity target;
    /**
     * The three views that receive click listeners, held so unbind can remove those listeners; in
     * order they hold title_left, rl_sthjyx and rl_clqk.
     */
    private View view2131296901, view2131296791, view2131296772;

    @UiThread
    public ShowProblemVerificationActivity_ViewBinding(ShowProblemVerificationActivity target) {
        // The decor view is the window's top-level view, so lookups cover whatever setContentView
        // installed; binding before the layout is set makes the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowProblemVerificationActivity_ViewBinding(final ShowProblemVerificationActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView followed by castView is used where the view is needed both as a typed
        // field and as a click source; the untyped View is kept for unbind.
        view = Utils.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onViewClicked'");
        target.titleLeft = Utils.castView(view, R.id.title_left, "field 'titleLeft'", ImageView.class);
        view2131296901 = view;
        // DebouncingOnClickListener delivers the click through doClick and suppresses further
        // clicks until its re-enable is posted, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners call the same onViewClicked, so the activity tells them
                // apart by the id of the view it is passed.
                target.onViewClicked(p0);
            }
        });
        // From here on, lines without a listener find the view and check its class in one call;
        // the only effect is setting the field.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
        target.tvBianhao = Utils.findRequiredViewAsType(source, R.id.tv_bianhao, "field 'tvBianhao'", TextView.class);
        target.tvSbmc = Utils.findRequiredViewAsType(source, R.id.tv_sbmc, "field 'tvSbmc'", TextView.class);
        target.tvSblx = Utils.findRequiredViewAsType(source, R.id.tv_sblx, "field 'tvSblx'", TextView.class);
        target.tvGnq = Utils.findRequiredViewAsType(source, R.id.tv_gnq, "field 'tvGnq'", TextView.class);
        target.tvMj = Utils.findRequiredViewAsType(source, R.id.tv_mj, "field 'tvMj'", TextView.class);
        target.tvBhlx = Utils.findRequiredViewAsType(source, R.id.tv_bhlx, "field 'tvBhlx'", TextView.class);
        target.tvSsxz = Utils.findRequiredViewAsType(source, R.id.tv_ssxz, "field 'tvSsxz'", TextView.class);
        target.tvJssj = Utils.findRequiredViewAsType(source, R.id.tv_jssj, "field 'tvJssj'", TextView.class);
        target.tvHpsx = Utils.findRequiredViewAsType(source, R.id.tv_hpsx, "field 'tvHpsx'", TextView.class);
        target.tvYswh = Utils.findRequiredViewAsType(source, R.id.tv_yswh, "field 'tvYswh'", TextView.class);
        target.tvHjyx = Utils.findRequiredViewAsType(source, R.id.tv_hjyx, "field 'tvHjyx'", TextView.class);
        target.tvClqk = Utils.findRequiredViewAsType(source, R.id.tv_clqk, "field 'tvClqk'", TextView.class);
        target.tvHcdw = Utils.findRequiredViewAsType(source, R.id.tv_hcdw, "field 'tvHcdw'", TextView.class);
        target.tvLxfs = Utils.findRequiredViewAsType(source, R.id.tv_lxfs, "field 'tvLxfs'", TextView.class);
        target.tvHcsj = Utils.findRequiredViewAsType(source, R.id.tv_hcsj, "field 'tvHcsj'", TextView.class);
        target.tvTbr = Utils.findRequiredViewAsType(source, R.id.tv_tbr, "field 'tvTbr'", TextView.class);
        target.tvHcr = Utils.findRequiredViewAsType(source, R.id.tv_hcr, "field 'tvHcr'", TextView.class);
        target.tvShr = Utils.findRequiredViewAsType(source, R.id.tv_shr, "field 'tvShr'", TextView.class);
        // titleRight is bound as a field only, so any click handling for it has to be attached by
        // the activity itself.
        target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", ImageView.class);
        target.iv10 = Utils.findRequiredViewAsType(source, R.id.iv10, "field 'iv10'", ImageView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
        target.rlWt = Utils.findRequiredViewAsType(source, R.id.rl_wt, "field 'rlWt'", RelativeLayout.class);
        target.iv11 = Utils.findRequiredViewAsType(source, R.id.iv11, "field 'iv11'", ImageView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
        target.rlBh = Utils.findRequiredViewAsType(source, R.id.rl_bh, "field 'rlBh'", RelativeLayout.class);
        target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", ImageView.class);
        target.rlSsmc = Utils.findRequiredViewAsType(source, R.id.rl_ssmc, "field 'rlSsmc'", RelativeLayout.class);
        target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv2, "field 'iv2'", ImageView.class);
        target.rlSslx = Utils.findRequiredViewAsType(source, R.id.rl_sslx, "field 'rlSslx'", RelativeLayout.class);
        target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv3'", ImageView.class);
        target.rlGnq = Utils.findRequiredViewAsType(source, R.id.rl_gnq, "field 'rlGnq'", RelativeLayout.class);
        target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv4, "field 'iv4'", ImageView.class);
        target.rlMj = Utils.findRequiredViewAsType(source, R.id.rl_mj, "field 'rlMj'", RelativeLayout.class);
        target.iv5 = Utils.findRequiredViewAsType(source, R.id.iv5, "field 'iv5'", ImageView.class);
        target.rlBhlx = Utils.findRequiredViewAsType(source, R.id.rl_bhlx, "field 'rlBhlx'", RelativeLayout.class);
        target.iv7 = Utils.findRequiredViewAsType(source, R.id.iv7, "field 'iv7'", ImageView.class);
        target.rlSsxz = Utils.findRequiredViewAsType(source, R.id.rl_ssxz, "field 'rlSsxz'", RelativeLayout.class);
        target.iv6 = Utils.findRequiredViewAsType(source, R.id.iv6, "field 'iv6'", ImageView.class);
        target.rlJssj = Utils.findRequiredViewAsType(source, R.id.rl_jssj, "field 'rlJssj'", RelativeLayout.class);
        target.iv8 = Utils.findRequiredViewAsType(source, R.id.iv8, "field 'iv8'", ImageView.class);
        target.rlHpsx = Utils.findRequiredViewAsType(source, R.id.rl_hpsx, "field 'rlHpsx'", RelativeLayout.class);
        target.iv9 = Utils.findRequiredViewAsType(source, R.id.iv9, "field 'iv9'", ImageView.class);
        target.rlYswh = Utils.findRequiredViewAsType(source, R.id.rl_yswh, "field 'rlYswh'", RelativeLayout.class);
        target.iv12 = Utils.findRequiredViewAsType(source, R.id.iv12, "field 'iv12'", ImageView.class);
        target.ivQue = Utils.findRequiredViewAsType(source, R.id.iv_que, "field 'ivQue'", ImageView.class);
        // Second clickable view: same find-cast-keep-listen sequence as title_left, stored in
        // view2131296791.
        view = Utils.findRequiredView(source, R.id.rl_sthjyx, "field 'rlSthjyx' and method 'onViewClicked'");
        target.rlSthjyx = Utils.castView(view, R.id.rl_sthjyx, "field 'rlSthjyx'", RelativeLayout.class);
        view2131296791 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.iv13 = Utils.findRequiredViewAsType(source, R.id.iv13, "field 'iv13'", ImageView.class);
        target.ivQk = Utils.findRequiredViewAsType(source, R.id.iv_qk, "field 'ivQk'", ImageView.class);
        // Third clickable view, stored in view2131296772; the same onViewClicked receives its
        // clicks.
        view = Utils.findRequiredView(source, R.id.rl_clqk, "field 'rlClqk' and method 'onViewClicked'");
        target.rlClqk = Utils.castView(view, R.id.rl_clqk, "field 'rlClqk'", RelativeLayout.class);
        view2131296772 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.iv14 = Utils.findRequiredViewAsType(source, R.id.iv14, "field 'iv14'", ImageView.class);
        target.rlHcdw = Utils.findRequiredViewAsType(source, R.id.rl_hcdw, "field 'rlHcdw'", RelativeLayout.class);
        target.iv15 = Utils.findRequiredViewAsType(source, R.id.iv15, "field 'iv15'", ImageView.class);
        target.rlLxfs = Utils.findRequiredViewAsType(source, R.id.rl_lxfs, "field 'rlLxfs'", RelativeLayout.class);
        target.iv16 = Utils.findRequiredViewAsType(source, R.id.iv16, "field 'iv16'", ImageView.class);
        target.rlHcsj = Utils.findRequiredViewAsType(source, R.id.rl_hcsj, "field 'rlHcsj'", RelativeLayout.class);
        target.iv17 = Utils.findRequiredViewAsType(source, R.id.iv17, "field 'iv17'", ImageView.class);
        target.rlTbr = Utils.findRequiredViewAsType(source, R.id.rl_tbr, "field 'rlTbr'", RelativeLayout.class);
        target.iv18 = Utils.findRequiredViewAsType(source, R.id.iv18, "field 'iv18'", ImageView.class);
        target.rlHcr = Utils.findRequiredViewAsType(source, R.id.rl_hcr, "field 'rlHcr'", RelativeLayout.class);
        target.iv19 = Utils.findRequiredViewAsType(source, R.id.iv19, "field 'iv19'", ImageView.class);
        // This is the last field set; unbind must null the same set of fields, so adding a binding
        // here means adding its reset there too.
        target.rlShr = Utils.findRequiredViewAsType(source, R.id.rl_shr, "field 'rlShr'", RelativeLayout.class);
    }

    /**
     * CallSuper requires any subclass overriding unbind to call this version so the fields and
     * listeners are still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local first because the field is cleared before the resets below, which
        // still need the activity.
        ShowProblemVerificationActivity target = this.target;
        // A null target means unbind already ran; without this check a second call would reach
        // setOnClickListener on view fields that were already set to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means the binding no longer holds the activity even if a
        // later reset throws.
        this.target = null;

        // Releasing each view reference lets the old view hierarchy be collected; after unbind the
        // activity must not use any of these fields.
        target.titleLeft = null;
        target.titleText = null;
        target.tvQuestion = null;
        target.tvBianhao = null;
        target.tvSbmc = null;
        target.tvSblx = null;
        target.tvGnq = null;
        target.tvMj = null;
        target.tvBhlx = null;
        target.tvSsxz = null;
        target.tvJssj = null;
        target.tvHpsx = null;
        target.tvYswh = null;
        target.tvHjyx = null;
        target.tvClqk = null;
        target.tvHcdw = null;
        target.tvLxfs = null;
        target.tvHcsj = null;
        target.tvTbr = null;
        target.tvHcr = null;
        target.tvShr = null;
        target.titleRight = null;
        target.iv10 = null;
        target.tv1 = null;
        target.rlWt = null;
        target.iv11 = null;
        target.tv2 = null;
        target.rlBh = null;
        target.iv1 = null;
        target.rlSsmc = null;
        target.iv2 = null;
        target.rlSslx = null;
        target.iv3 = null;
        target.rlGnq = null;
        target.iv4 = null;
        target.rlMj = null;
        target.iv5 = null;
        target.rlBhlx = null;
        target.iv7 = null;
        target.rlSsxz = null;
        target.iv6 = null;
        target.rlJssj = null;
        target.iv8 = null;
        target.rlHpsx = null;
        target.iv9 = null;
        target.rlYswh = null;
        target.iv12 = null;
        target.ivQue = null;
        target.rlSthjyx = null;
        target.iv13 = null;
        target.ivQk = null;
        target.rlClqk = null;
        target.iv14 = null;
        target.rlHcdw = null;
        target.iv15 = null;
        target.rlLxfs = null;
        target.iv16 = null;
        target.rlHcsj = null;
        target.iv17 = null;
        target.rlTbr = null;
        target.iv18 = null;
        target.rlHcr = null;
        target.iv19 = null;
        target.rlShr = null;

        // Removing the listeners matters because each anonymous listener captures target, so a
        // view outliving the activity would otherwise keep it reachable.
        view2131296901.setOnClickListener(null);
        view2131296901 = null;
        view2131296791.setOnClickListener(null);
        view2131296791 = null;
        view2131296772.setOnClickListener(null);
        view2131296772 = null;
    }
}
