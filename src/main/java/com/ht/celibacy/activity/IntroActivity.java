/*
 * Shows a three-page onboarding pager with a page indicator and a Next button, then hands off to
 * SplashScreenActivity. A flag saved through Celibacy_SPS records that the intro was completed.
 * When that flag is already set, onCreate opens the splash screen and finishes. ButterKnife wires
 * the views and the Next click through IntroActivity_ViewBinding, so bind has to follow
 * setContentView.
 */
package com.ht.celibacy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ht.celibacy.R;
import com.ht.celibacy.adapter.ViewPagerAdapter;
import com.ht.celibacy.fragment.Intro1Fragment;
import com.ht.celibacy.fragment.Intro2Fragment;
import com.ht.celibacy.fragment.Intro3Fragment;
import com.ht.celibacy.other.Celibacy_SPS;
import com.pixelcan.inkpageindicator.InkPageIndicator;

public class IntroActivity extends AppCompatActivity {

    @BindView(R.id.viewPager)
    protected ViewPager _viewPager;

    @BindView(R.id.indicator)
    protected InkPageIndicator _indicator;

    @BindView(R.id.next)
    protected Button _next;

    Celibacy_SPS sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_intro);
        ButterKnife.bind(this);

        sps = new Celibacy_SPS(IntroActivity.this);

        if (sps != null) {
            // getCelibacyInto reads the completion flag that nextButtonClicked saves on the last
            // page.
            if (sps.getCelibacyInto()) {
                openNewActivity();
            }
        }

        setupViewPager(_viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {

        Intro1Fragment intro1 = new Intro1Fragment();
        Intro2Fragment intro2 = new Intro2Fragment();
        Intro3Fragment intro3 = new Intro3Fragment();

        // Fragments are added in page order, so their index is the position that nextButtonClicked
        // compares. The titles "1" to "3" are only labels.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(intro1, "1");
        adapter.addFragment(intro2, "2");
        adapter.addFragment(intro3, "3");

        viewPager.setAdapter(adapter);
        _indicator.setViewPager(viewPager);
    }

    @OnClick(R.id.next)
    public void nextButtonClicked() {
        // Index 2 is the last of the three pages. On pages 0 and 1, Next advances one page; on
        // page 2 it saves the flag and leaves. Adding pages means raising this bound.
        if (_viewPager.getCurrentItem() < 2) {
            _viewPager.setCurrentItem(_viewPager.getCurrentItem() + 1);
        } else {
            // mark the intro as complete
            sps.setCelibacyInto(true);
            // open new activity here
            openNewActivity();
        }
    }

    /**
     * Open new activity.
     */
    private void openNewActivity() {
        startActivity(new Intent(IntroActivity.this, SplashScreenActivity.class));
        finish();
    }
}
