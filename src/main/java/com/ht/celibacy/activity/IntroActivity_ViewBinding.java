/*
 * Connects IntroActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up the pager, indicator and Next button by id, failing if a view is missing or
 * has the wrong type, and routes Next clicks to nextButtonClicked. unbind reverses this by
 * clearing those fields and the listener, and throws if called a second time.
 */
package com.ht.celibacy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ht.celibacy.R;
import com.pixelcan.inkpageindicator.InkPageIndicator;

public class IntroActivity_ViewBinding implements Unbinder {
    private IntroActivity target;

    /**
     * Kept so unbind can remove the listener from the same view it was set on.
     */
    private View nextButtonView;

    @UiThread
    public IntroActivity_ViewBinding(IntroActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IntroActivity_ViewBinding(final IntroActivity target, View source) {
        this.target = target;

        target._viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field '_viewPager'", ViewPager.class);
        target._indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field '_indicator'", InkPageIndicator.class);
        View view;
        view = Utils.findRequiredView(source, R.id.next, "field '_next' and method 'nextButtonClicked'");
        target._next = Utils.castView(view, R.id.next, "field '_next'", Button.class);
        nextButtonView = view;
        // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
        // double tap on Next counts once instead of skipping a page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextButtonClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IntroActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._viewPager = null;
        target._indicator = null;
        target._next = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
