/*
 * Builds and runs the app's home screen: category tiles, a side drawer, an auto-cycling image
 * slider and a language spinner in the toolbar. The language string kept by Celibacy_SPS drives
 * the whole screen. onCreate picks fonts and calls setupUI for tile texts, setUpNavigationView
 * retitles the drawer, and getWhatsNewDataFromServer requests the English or Hindi list that
 * setSlider turns into slides. Tiles, drawer entries and slide taps all reach the same show*
 * helpers, so each destination is defined in one place. Picking another language saves it and
 * restarts this activity in a fresh task, so every part is rebuilt from the new value.
 */
package com.ht.celibacy.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.ht.celibacy.R;
import com.ht.celibacy.model.CelibacyModel;
import com.ht.celibacy.other.Celibacy_SPS;
import com.ht.celibacy.other.ConnectionDetector;
import com.ht.celibacy.other.TextAccordingToLanguage;
import com.ht.celibacy.other.Webservice_Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the slider's click and page-change listeners so setSlider can register this activity
 * on every slide and on the slider itself.
 */
public class MainActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener
{

    //navigation drawer
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private View navHeader;
    /**
     * Static, so it is shared by every instance; this class only writes it, setting 0 when a
     * drawer item matches none of the known ids.
     */
    public static int navItemIndex;
    private String[] activityTitles;
    private FloatingActionButton fab;
    /**
     * Two-step exit state: 0 means the next back press only warns, 1 means the next back press
     * finishes. quitAlert's delayed task puts it back to 0 after 2200 ms.
     */
    private int quitCount = 0;
    /**
     * Holds the current offline snackbar so its own RETRY action can dismiss it before checking
     * again.
     */
    private Snackbar snackbar;
    private LinearLayout layout_exp, layout_audio, layout_video, layout_brahmcharya, layout_tips, layout_story, layout_quote,
            layout_imp, layout_book, layout_eStore;
    private ImageView imageView_exp, imageView_audio, imageView_video, imageView_tips, imageView_story, imageView_quote,
            imageView_brahmcharya, imageView_books, imageView_estore, imageView_view_celibacy;
    private TextView cat_exp_title, cat_audio_title, cat_video_title, cat_view_title, cat_tips_title, cat_story_title, cat_quote_title,
            cat_imp_title, cat_book_title, cat_estore_title, cat_exp_desc, cat_audio_desc, cat_video_desc,
            cat_view_desc, cat_tips_desc, cat_story_desc, cat_quote_desc, cat_imp_desc, cat_book_desc, cat_estore_desc;
    /**
     * Preference wrapper read for the language ("english" or "hindi", compared ignoring case) and
     * for the one-time language message flag; created in onCreate before anything reads it.
     */
    private Celibacy_SPS celibacy_sps;
    /**
     * Stays false until the spinner's first selection callback. That callback comes from the
     * spinner settling on the saved language, not from the user, so skipping it prevents an
     * endless restart loop.
     */
    private boolean languageSelection=false;

    private TextView textview_menuHeaderTitle;

    /**
     * Filled by setSlider once the server call completes, and stopped in onDestroy.
     */
    private SliderLayout mDemoSlider;

    /**
     * Created only when the one-time language message is still due; showLanguageAlert needs it to
     * be set first.
     */
    private NiftyDialogBuilder materialDesignAnimatedDialog;


    @Override
    public void onResume() {
        super.onResume();
        // Marks the first drawer entry (Home) as checked again, because the drawer handler checks
        // whatever entry was tapped before another screen opened.
        navigationView.getMenu().getItem(0).setChecked(true);
        // Runs on every resume, so coming back while offline shows the offline snackbar again.
        checkInternet();
    }

    @Override
    protected void onDestroy() {
        // The slider's auto-cycle timer would otherwise keep running and hold this screen.
        mDemoSlider.stopAutoCycle();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Must exist before the font block, setupUI and the drawer setup, because all of them read
        // the stored language.
        celibacy_sps = new Celibacy_SPS(this);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The drawer header is a separate view tree, so its title is looked up through the header
        // rather than the activity.
        navHeader = navigationView.getHeaderView(0);
        textview_menuHeaderTitle = (TextView) navHeader.findViewById(R.id.textview_menuHeaderTitle);

        //slider
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);


        layout_exp = (LinearLayout) findViewById(R.id.layout_exp);
        layout_audio = (LinearLayout) findViewById(R.id.layout_audio);
        layout_video = (LinearLayout) findViewById(R.id.layout_video);
        layout_brahmcharya = (LinearLayout) findViewById(R.id.layout_brahmcharya);
        layout_tips = (LinearLayout) findViewById(R.id.layout_tips);
        layout_story = (LinearLayout) findViewById(R.id.layout_story);
        layout_quote = (LinearLayout) findViewById(R.id.layout_quote);
        layout_imp = (LinearLayout) findViewById(R.id.layout_imp);
        layout_book = (LinearLayout) findViewById(R.id.layout_book);
        layout_eStore = (LinearLayout) findViewById(R.id.layout_eStore);

        imageView_exp = (ImageView) findViewById(R.id.imageView_exp);
        imageView_audio = (ImageView) findViewById(R.id.imageView_audio);
        imageView_video = (ImageView) findViewById(R.id.imageView_video);
        imageView_view_celibacy = (ImageView) findViewById(R.id.imageView_view_celibacy);
        imageView_tips = (ImageView) findViewById(R.id.imageView_tips);
        imageView_story = (ImageView) findViewById(R.id.imageView_story);
        imageView_quote = (ImageView) findViewById(R.id.imageView_quote);
        imageView_brahmcharya = (ImageView) findViewById(R.id.imageView_brahmcharya);
        imageView_books = (ImageView) findViewById(R.id.imageView_books);
        imageView_estore = (ImageView) findViewById(R.id.imageView_estore);

        cat_exp_title = (TextView) findViewById(R.id.cat_exp_title);
        cat_audio_title = (TextView) findViewById(R.id.cat_audio_title);
        cat_video_title = (TextView) findViewById(R.id.cat_video_title);
        cat_view_title = (TextView) findViewById(R.id.cat_view_title);
        cat_tips_title = (TextView) findViewById(R.id.cat_tips_title);
        cat_story_title = (TextView) findViewById(R.id.cat_story_title);
        cat_quote_title = (TextView) findViewById(R.id.cat_quote_title);
        cat_imp_title = (TextView) findViewById(R.id.cat_imp_title);
        cat_book_title = (TextView) findViewById(R.id.cat_book_title);
        cat_estore_title = (TextView) findViewById(R.id.cat_estore_title);
        cat_exp_desc = (TextView) findViewById(R.id.cat_exp_desc);
        cat_audio_desc = (TextView) findViewById(R.id.cat_audio_desc);
        cat_video_desc = (TextView) findViewById(R.id.cat_video_desc);
        cat_view_desc = (TextView) findViewById(R.id.cat_view_desc);
        cat_tips_desc = (TextView) findViewById(R.id.cat_tips_desc);
        cat_story_desc = (TextView) findViewById(R.id.cat_story_desc);
        cat_quote_desc = (TextView) findViewById(R.id.cat_quote_desc);
        cat_imp_desc = (TextView) findViewById(R.id.cat_imp_desc);
        cat_book_desc = (TextView) findViewById(R.id.cat_book_desc);
        cat_estore_desc = (TextView) findViewById(R.id.cat_estore_desc);


        // Only on KitKat with Hindi stored do titles and descriptions get the DroidHindi font. On
        // KitKat with English the layout fonts stay, and every other version gets calibri. setupUI
        // later replaces the title fonts, so in practice this block only decides the description
        // fonts.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            if(celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("hindi"))
            {
                Typeface kitkat_fontFile = Typeface.createFromAsset(getAssets(), "fonts/DroidHindi.ttf");
                cat_exp_title.setTypeface(kitkat_fontFile);
                cat_audio_title.setTypeface(kitkat_fontFile);
                cat_video_title.setTypeface(kitkat_fontFile);
                cat_view_title.setTypeface(kitkat_fontFile);
                cat_tips_title.setTypeface(kitkat_fontFile);
                cat_story_title.setTypeface(kitkat_fontFile);
                cat_quote_title.setTypeface(kitkat_fontFile);
                cat_imp_title.setTypeface(kitkat_fontFile);
                cat_book_title.setTypeface(kitkat_fontFile);
                cat_estore_title.setTypeface(kitkat_fontFile);
                cat_exp_desc.setTypeface(kitkat_fontFile);
                cat_audio_desc.setTypeface(kitkat_fontFile);
                cat_video_desc.setTypeface(kitkat_fontFile);
                cat_view_desc.setTypeface(kitkat_fontFile);
                cat_tips_desc.setTypeface(kitkat_fontFile);
                cat_story_desc.setTypeface(kitkat_fontFile);
                cat_quote_desc.setTypeface(kitkat_fontFile);
                cat_imp_desc.setTypeface(kitkat_fontFile);
                cat_book_desc.setTypeface(kitkat_fontFile);
                cat_estore_desc.setTypeface(kitkat_fontFile);

            }
        }
        else if(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
        {
            Typeface calibri_fontFile = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
            cat_exp_title.setTypeface(calibri_fontFile);
            cat_audio_title.setTypeface(calibri_fontFile);
            cat_video_title.setTypeface(calibri_fontFile);
            cat_view_title.setTypeface(calibri_fontFile);
            cat_tips_title.setTypeface(calibri_fontFile);
            cat_story_title.setTypeface(calibri_fontFile);
            cat_quote_title.setTypeface(calibri_fontFile);
            cat_imp_title.setTypeface(calibri_fontFile);
            cat_book_title.setTypeface(calibri_fontFile);
            cat_estore_title.setTypeface(calibri_fontFile);
            cat_exp_desc.setTypeface(calibri_fontFile);
            cat_audio_desc.setTypeface(calibri_fontFile);
            cat_video_desc.setTypeface(calibri_fontFile);
            cat_view_desc.setTypeface(calibri_fontFile);
            cat_tips_desc.setTypeface(calibri_fontFile);
            cat_story_desc.setTypeface(calibri_fontFile);
            cat_quote_desc.setTypeface(calibri_fontFile);
            cat_imp_desc.setTypeface(calibri_fontFile);
            cat_book_desc.setTypeface(calibri_fontFile);
            cat_estore_desc.setTypeface(calibri_fontFile);
        }


        // Logs the stored language to show which branch the screen setup takes.
        Log.e("language",celibacy_sps.getCelibacyLanguage());
        // Must run after all tile views are found, since it writes images, texts and fonts into
        // them.
        setupUI(celibacy_sps.getCelibacyLanguage());


        navHeader = navigationView.getHeaderView(0);
        // Loaded from resources here; nothing else in this class reads it.
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);


        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The floating button only shows a placeholder snackbar.
                Snackbar.make(view, "add any action", Snackbar.LENGTH_SHORT).show();
            }
        });

        // Each tile opens the same screen as its drawer entry. Changing a destination in a show*
        // helper changes both.
        layout_audio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAudioActivity();
            }
        });

        layout_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideoActivity();
            }
        });

        // The brahmcharya tile goes through showBrahmcharyaActivity, while the imp tile below goes
        // through showImpActivity to PersonActivity.
        layout_brahmcharya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBrahmcharyaActivity();
            }
        });

        layout_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipsActivity();
            }
        });

        layout_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStoryActivity();
            }
        });

        layout_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuoteActivity();
            }
        });

        layout_imp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImpActivity();
            }
        });

        layout_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBookActivity();
            }
        });

        // The store tile does not start an activity of this app; it opens the store web page and
        // needs a connection.
        layout_eStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAshramStoreApp();
            }
        });

        layout_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExperienceActivity();
            }
        });


        // Must follow setSupportActionBar, because it sets the action bar title and ties the
        // drawer toggle to the toolbar.
        setUpNavigationView();

        // Only starts an asynchronous request; the slider stays empty until the callback calls
        // setSlider.
        getWhatsNewDataFromServer();

        // The flag is set only in the dialog's OK handler, so the message keeps appearing on later
        // launches until OK is tapped.
        if(!celibacy_sps.getLanguageMessageOneTime())
        {
            // The builder must be assigned before showLanguageAlert, which reads it from the
            // field.
            materialDesignAnimatedDialog=NiftyDialogBuilder.getInstance(this);
            showLanguageAlert();
        }

    }

    private void showLanguageAlert()
    {

        // Shows the animated message with a 700 ms Newspager effect and a single OK button.
        materialDesignAnimatedDialog
                .withTitle("Celibacy")
                .withMessage("Your default language is set to Hindi, you can select English to view content in English.")
                .withDialogColor(getResources().getColor(R.color.colorAccent))
                .withButton1Text("OK")
                .withDuration(700)
                .withEffect(Effectstype.Newspager)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Saves the flag before dismissing, so the next onCreate skips the
                        // message.
                        celibacy_sps.setLanguageMessageOneTime(true);
                        materialDesignAnimatedDialog.dismiss();
                    }
                }).show();

    }


    /**
     * Shows nothing when a connection is found. When offline it shows an indefinite snackbar
     * anchored on the audio tile image. RETRY dismisses it and calls this method again, which
     * posts a new snackbar if the device is still offline.
     */
    private void checkInternet()
    {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        if(!connectionDetector.isConnectingToInternet())
        {
            snackbar=Snackbar.make(imageView_audio, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            snackbar.dismiss();

                            checkInternet();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // snackbar_text is the support library's id for the message TextView inside the
            // snackbar view.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }


    @Override
    public void onBackPressed()
    {
        // An open drawer takes the first back press, and the exit count is left untouched.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

       // Example: first press sets 1 and warns, and a second press within 2200 ms finishes. After
       // 2200 ms the count is 0 again, so the next press only warns.
       if(quitCount == 0)
        {
            quitCount =1;
            quitAlert();
        }
        else if(quitCount == 1)
        {
            finish();
        }
    }



    private void quitAlert()
    {
        // Anchored on the floating button; the yellow text matches the offline snackbar's styling.
        Snackbar snackbar=Snackbar.make(fab, "Press once again to exit!", Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();

        // The Handler is created on the main thread, so the reset runs there too.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Reopens the exit window, so a back press after this delay only warns again.
                quitCount =0;
                // Snackbar shows one message at a time, so the quit message can replace the
                // offline warning. Checking again brings the warning back if the device is still
                // offline.
                checkInternet();
            }
        }, 2200);

    }

    /**
     * Sets the toolbar title, the drawer header and every drawer entry title from the stored
     * language, then wires item clicks and the toggle. Any value other than "english" gets the
     * Hindi titles.
     */
    private void setUpNavigationView()
    {
        Menu menu = navigationView.getMenu();
        MenuItem menu_home = menu.findItem(R.id.nav_home);
        MenuItem menu_audio = menu.findItem(R.id.nav_audio);
        MenuItem menu_video = menu.findItem(R.id.nav_video);
        MenuItem menu_view_celibacy = menu.findItem(R.id.nav_view);
        MenuItem menu_tips_celibacy = menu.findItem(R.id.nav_tips);
        MenuItem menu_story = menu.findItem(R.id.nav_story);
        MenuItem menu_quotes = menu.findItem(R.id.nav_quote);
        MenuItem menu_exp = menu.findItem(R.id.nav_exp);
        MenuItem menu_imp_celibacy = menu.findItem(R.id.nav_imp);
        MenuItem menu_books = menu.findItem(R.id.nav_books);
        MenuItem menu_rishiPrasadApp = menu.findItem(R.id.nav_rishiprasad);
        MenuItem menu_mangalMayApp = menu.findItem(R.id.nav_mangalmay);
        final MenuItem menu_ashramStoreApp = menu.findItem(R.id.nav_aashram_store);
        MenuItem menu_rishiDarshanApp = menu.findItem(R.id.nav_rishidarshan);
        MenuItem menu_shareApp = menu.findItem(R.id.nav_share_app);






        // Compared ignoring case, so "English" and "ENGLISH" also select this branch.
        if(celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english"))
        {

            getSupportActionBar().setTitle("Celibacy");
            textview_menuHeaderTitle.setText("Celibacy");

            menu_home.setTitle("Home");
            menu_audio.setTitle("Audio Collection");
            menu_video.setTitle("Video Library");
            menu_view_celibacy.setTitle("Views on Celibacy(Brahmacharya)");
            menu_tips_celibacy.setTitle("Tips for Maintaining Celibacy");
            menu_story.setTitle("Motivational Stories");
            menu_quotes.setTitle("Quotes on Celibacy");
            menu_imp_celibacy.setTitle("Importance of Celibacy");
            menu_books.setTitle("Reference Books Links etc.");
            menu_rishiPrasadApp.setTitle("Rishi Prasad App");
            menu_mangalMayApp.setTitle("Mangalmay App");
            menu_ashramStoreApp.setTitle("Ashram Store App");
            menu_rishiDarshanApp.setTitle("Rishi Darshan App");
            menu_shareApp.setTitle("Share App");
            menu_exp.setTitle("Our Experiences");

        }
        else
        {

            getSupportActionBar().setTitle("ब्रह्मचर्य");
            textview_menuHeaderTitle.setText("ब्रह्मचर्य");


            menu_home.setTitle("होम");
            menu_audio.setTitle("ऑडियो");
            menu_video.setTitle("वीडियो");
            menu_view_celibacy.setTitle("आप कहते हे");
            menu_tips_celibacy.setTitle("ब्रह्मचर्य वीर्य रक्षा के उपाय ");
            menu_story.setTitle("प्रेरक प्रसंग ब्रह्मचर्य ,संयम गाथा");
            menu_quotes.setTitle("संयम सुवाक्य");
            menu_imp_celibacy.setTitle("ब्रह्मचर्य महिमा");
            menu_books.setTitle("संबंधित ग्रन्थ , लिंक आदि");
            menu_rishiPrasadApp.setTitle("ऋषि प्रसाद एप्प");
            menu_mangalMayApp.setTitle("मंगलमय एप्प");
            menu_ashramStoreApp.setTitle("आश्रम स्टोर एप्प");
            menu_rishiDarshanApp.setTitle("ऋषि दर्शन एप्प");
            menu_shareApp.setTitle("शेयर एप्प");
            menu_exp.setTitle("अनुभव");


        }


        // Each case calls the same helper its home tile uses and then closes the drawer.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // This method will trigger on item Click of navigation menu
                switch (item.getItemId()) {

                    // Returns to the existing home screen rather than stacking another one.
                    case R.id.nav_home:
                        startActivity(new Intent(MainActivity.this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_audio:
                        showAudioActivity();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_video:
                        showVideoActivity();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_view:
                        showBrahmcharyaActivity();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_tips:
                        showTipsActivity();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_story:
                        showStoryActivity();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_quote:
                        showQuoteActivity();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_imp:
                        showImpActivity();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_books:
                        showBookActivity();
                        drawer.closeDrawers();
                        break;
                    // The four external-app entries need a connection; each shows a toast instead
                    // when offline.
                    case R.id.nav_rishiprasad:
                        showRishiPrasadApp();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_mangalmay:
                        showMangalmayApp();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_aashram_store:
                        showAshramStoreApp();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_rishidarshan:
                        showRishiDarshanApp();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_share_app:
                        showShareApp();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_exp:
                        showExperienceActivity();
                        drawer.closeDrawers();
                        break;
                    // Ids not listed above only reset navItemIndex; no screen is opened.
                    default:
                        navItemIndex = 0;

                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                item.setChecked(true);

                drawer.closeDrawers();

                // Returning true tells NavigationView to show the tapped item as selected.
                return true;
            }
        });


        // Binds the drawer to the toolbar's menu icon. Both overrides only call super, so the
        // toggle keeps its default open and close behaviour.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //sync the toggle so the hamburger icon is shown
        actionBarDrawerToggle.syncState();

    }


    /**
     * Each of these helpers starts one screen of this app with an explicit intent and no extras;
     * the back stack keeps this screen below it.
     */
    private void showAudioActivity ()
    {
        Intent intent=new Intent(this,AudioActivity.class);
        startActivity(intent);
    }

    private void showVideoActivity()
    {
        Intent intent=new Intent(this,VideoActivity.class);
        startActivity(intent);
    }

    /**
     * Target of the brahmcharya tile, the nav_view drawer entry and slide tag "3".
     */
    private void showBrahmcharyaActivity()
    {
        Intent intent=new Intent(this,BrahmcharyaActivity.class);
        startActivity(intent);
    }



    private void showTipsActivity()
    {
        Intent intent=new Intent(this,TipsActivity.class);
        startActivity(intent);
    }

    private void showStoryActivity()
    {
        Intent intent=new Intent(this,StoryActivity.class);
        startActivity(intent);
    }


    private void showQuoteActivity()
    {
        Intent intent=new Intent(this,QuoteActivity.class);
        startActivity(intent);
    }


    /**
     * Opens PersonActivity; this is the target of the imp tile, the nav_imp drawer entry and slide
     * tag "7".
     */
    private void showImpActivity()
    {
        Intent intent=new Intent(this,PersonActivity.class);
        startActivity(intent);
    }

    private void showBookActivity()
    {
        Intent intent=new Intent(this,BookActivity.class);
        startActivity(intent);
    }

    /**
     * Target of the experience tile, the nav_exp drawer entry and slide tag "9".
     */
    private void showExperienceActivity()
    {
        Intent intent=new Intent(this,OurExperienceActivity.class);
        startActivity(intent);
    }

    /**
     * Tries the market: scheme first, which opens the store app's listing. If no installed app
     * handles that scheme, startActivity throws ActivityNotFoundException and the same listing
     * opens as an https page instead.
     */
    private void showRishiPrasadApp()
    {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);

        if(connectionDetector.isConnectingToInternet())
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tabbar&hl=en")));
            } catch (ActivityNotFoundException anfe)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tabbar&hl=en")));
            }

        }
        else
        {
            Toast.makeText(this,"Internet connection not available.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same market-then-web fallback as showRishiPrasadApp, for a different package id.
     */
    private void showMangalmayApp()
    {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);

        if(connectionDetector.isConnectingToInternet())
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ht.mangalmay&hl=en")));
            } catch (ActivityNotFoundException anfe)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ht.mangalmay&hl=en")));
            }

        }
        else
        {
            Toast.makeText(this,"Internet connection not available.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same market-then-web fallback, for a third package id.
     */
    private void showRishiDarshanApp()
    {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);

        if(connectionDetector.isConnectingToInternet())
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ht.rishidarshan&hl=en")));
            } catch (ActivityNotFoundException anfe)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ht.rishidarshan&hl=en")));
            }

        }
        else
        {
            Toast.makeText(this,"Internet connection not available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the store web page through whatever app handles the link, and only when a connection
     * is found.
     */
    private void showAshramStoreApp()
    {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);

        if(connectionDetector.isConnectingToInternet())
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/")));
            }
            catch (ActivityNotFoundException anfe)
            {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/")));
            }

        }
        else
        {
            Toast.makeText(this,"Internet connection not available.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Sends this app's store link as plain text through a chooser, so the user picks the target
     * app every time.
     */
    private void showShareApp()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Asks the system to drop the chosen share target from this task when the task is reset,
        // so relaunching the app returns here.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Celibacy App");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Share Celibacy App \n\n https://play.google.com/store/apps/details?id=com.ht.celibacy");
        startActivity(Intent.createChooser(shareIntent, "Share App"));
    }



    /**
     * Puts the language spinner into the toolbar. Adapter position 0 means English and position 1
     * means Hindi, both when the saved language is shown here and when a pick is saved below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        Spinner spinnerLanguage = (Spinner) MenuItemCompat.getActionView(menu.findItem(R.id.spinner));
        ArrayAdapter<CharSequence> adapterLanguage = ArrayAdapter.createFromResource(this, R.array.spinner_list_item_array, R.layout.spinner_row);
        adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(adapterLanguage);


        // Anything other than "english" selects position 1, which matches the drawer's Hindi
        // fallback.
        if(celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english"))
        {
            spinnerLanguage.setSelection(0);
        }
        else
        {
            spinnerLanguage.setSelection(1);
        }


        // Attached after setSelection, but the spinner still reports its initial selection once it
        // lays out; languageSelection absorbs that first call.
        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(languageSelection)
                {
                    // Example: with Hindi stored, the user picks position 0, "english" is saved,
                    // and a fresh MainActivity reads it in onCreate.
                    int selectionNo=parent.getSelectedItemPosition();

                    if(selectionNo == 0)
                    {
                        celibacy_sps.setCelibacyLanguage("english");

                    }
                    else
                    {
                        celibacy_sps.setCelibacyLanguage("hindi");
                    }

                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    // CLEAR_TASK with NEW_TASK empties the whole task, so the restarted home
                    // screen is the only activity and no screen in the old language stays behind
                    // it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Ends this instance so its listeners and pending slider work do not outlive
                    // the restart.
                    finish();
                }

                // Set after the check, so only the very first callback is skipped; every later
                // pick triggers a save and a restart.
                languageSelection =true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        item.getItemId();

        // Leaves handling of toolbar items, including the drawer toggle icon, to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The language argument only chooses the text map. Title size and font are chosen from the
     * stored preference, which is the same value in the onCreate call. The Hindi font is
     * DroidHindi on KitKat and UtsaahRegular on other versions.
     */
    private void setupUI(String language)
    {
        Typeface calibriTypeface = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        Typeface hindiTypeface;
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            hindiTypeface = Typeface.createFromAsset(getAssets(), "fonts/DroidHindi.ttf");
        }
        else
        {
            hindiTypeface=Typeface.createFromAsset(getAssets(), "fonts/UtsaahRegular.ttf");
        }

        // The map supplies drawable names and strings by key. Each tile uses an img_home_*,
        // title_home_* and desc_home_* key with the same suffix.
        HashMap<String,String> map=new TextAccordingToLanguage().getText(language);

        // getIdentifier turns the map's name into a drawable id at run time, so each value must
        // match a drawable resource name in this package.
        imageView_audio.setImageResource(getResources().getIdentifier(map.get("img_home_audio"),"drawable",getPackageName()));
        imageView_video.setImageResource(getResources().getIdentifier(map.get("img_home_video"),"drawable",getPackageName()));
        imageView_view_celibacy.setImageResource(getResources().getIdentifier(map.get("img_home_views"),"drawable",getPackageName()));
        imageView_tips.setImageResource(getResources().getIdentifier(map.get("img_home_tips"),"drawable",getPackageName()));
        imageView_story.setImageResource(getResources().getIdentifier(map.get("img_home_story"),"drawable",getPackageName()));
        imageView_quote.setImageResource(getResources().getIdentifier(map.get("img_home_quotes"),"drawable",getPackageName()));
        imageView_brahmcharya.setImageResource(getResources().getIdentifier(map.get("img_home_imp"),"drawable",getPackageName()));
        imageView_books.setImageResource(getResources().getIdentifier(map.get("img_home_book"),"drawable",getPackageName()));
        imageView_estore.setImageResource(getResources().getIdentifier(map.get("img_home_store"),"drawable",getPackageName()));
        imageView_exp.setImageResource(getResources().getIdentifier(map.get("img_home_exp"),"drawable",getPackageName()));

        cat_audio_title.setText(map.get("title_home_audio"));
        cat_audio_desc.setText(map.get("desc_home_audio"));
        cat_video_title.setText(map.get("title_home_video"));
        cat_video_desc.setText(map.get("desc_home_video"));
        cat_view_title.setText(map.get("title_home_views"));
        cat_view_desc.setText(map.get("desc_home_views"));
        cat_tips_title.setText(map.get("title_home_tips"));
        cat_tips_desc.setText(map.get("desc_home_tips"));
        cat_story_title.setText(map.get("title_home_story"));
        cat_story_desc.setText(map.get("desc_home_story"));
        cat_quote_title.setText(map.get("title_home_quotes"));
        cat_quote_desc.setText(map.get("desc_home_quotes"));
        cat_imp_title.setText(map.get("title_home_imp"));
        cat_imp_desc.setText(map.get("desc_home_imp"));
        cat_book_title.setText(map.get("title_home_book"));
        cat_book_desc.setText(map.get("desc_home_book"));
        cat_estore_title.setText(map.get("title_home_store"));
        cat_estore_desc.setText(map.get("desc_home_store"));
        cat_exp_title.setText(map.get("title_home_exp"));
        cat_exp_desc.setText(map.get("desc_home_exp"));


        // Hindi titles get 23 sp and the Hindi font; every other language gets calibri at the
        // layout's size.
        if(celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("hindi") )
        {
            cat_audio_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cat_video_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cat_view_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cat_tips_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cat_story_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cat_quote_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cat_imp_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cat_book_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cat_estore_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cat_exp_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);



            cat_audio_title.setTypeface(hindiTypeface);
            cat_video_title.setTypeface(hindiTypeface);
            cat_view_title.setTypeface(hindiTypeface);
            cat_tips_title.setTypeface(hindiTypeface);
            cat_story_title.setTypeface(hindiTypeface);
            cat_quote_title.setTypeface(hindiTypeface);
            cat_imp_title.setTypeface(hindiTypeface);
            cat_book_title.setTypeface(hindiTypeface);
            cat_estore_title.setTypeface(hindiTypeface);
            cat_exp_title.setTypeface(hindiTypeface);

        }
        else
        {
            cat_audio_title.setTypeface(calibriTypeface);
            cat_video_title.setTypeface(calibriTypeface);
            cat_view_title.setTypeface(calibriTypeface);
            cat_tips_title.setTypeface(calibriTypeface);
            cat_story_title.setTypeface(calibriTypeface);
            cat_quote_title.setTypeface(calibriTypeface);
            cat_imp_title.setTypeface(calibriTypeface);
            cat_book_title.setTypeface(calibriTypeface);
            cat_estore_title.setTypeface(calibriTypeface);
            cat_exp_title.setTypeface(calibriTypeface);

        }


        // Descriptions are filled above but hidden here, so the tiles show only an image and a
        // title.
        cat_audio_desc.setVisibility(View.GONE);
        cat_video_desc.setVisibility(View.GONE);
        cat_view_desc.setVisibility(View.GONE);
        cat_tips_desc.setVisibility(View.GONE);
        cat_story_desc.setVisibility(View.GONE);
        cat_quote_desc.setVisibility(View.GONE);
        cat_imp_desc.setVisibility(View.GONE);
        cat_book_desc.setVisibility(View.GONE);
        cat_estore_desc.setVisibility(View.GONE);
        cat_exp_desc.setVisibility(View.GONE);

    }

    //-------------------------------------for sliders---------------------------------------------


    @Override
    public void onSliderClick(BaseSliderView slider)
    {
        // The "extra" string comes from the slide's category id set in setSlider. A missing value
        // makes toString throw, and the empty catch turns that into a tap that does nothing.
        try
        {
            String sliderId=slider.getBundle().get("extra").toString().trim();
            if(sliderId !=null && !sliderId.isEmpty())
            {
                // Tags "1" through "9" map to the same screens as the tiles. Any other tag,
                // including the placeholder's empty string, does nothing; no tag opens the
                // external store or app pages.
                if(sliderId.equalsIgnoreCase("1"))
                    showAudioActivity();
                else if(sliderId.equalsIgnoreCase("2"))
                    showVideoActivity();
                else if(sliderId.equalsIgnoreCase("3"))
                    showBrahmcharyaActivity();
                else if(sliderId.equalsIgnoreCase("4"))
                    showTipsActivity();
                else if(sliderId.equalsIgnoreCase("5"))
                    showStoryActivity();
                else if(sliderId.equalsIgnoreCase("6"))
                    showQuoteActivity();
                else if(sliderId.equalsIgnoreCase("7"))
                    showImpActivity();
                else if(sliderId.equalsIgnoreCase("8"))
                    showBookActivity();
                else if(sliderId.equalsIgnoreCase("9"))
                    showExperienceActivity();
            }
        }
        catch (Exception e)
        {

        }


    }

    /**
     * The page-change callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Picks the English or Hindi endpoint from the stored language and queues the call. Retrofit
     * delivers the callbacks on the main thread, so setSlider can touch views. Success, a bad
     * body, failure and a synchronous error all end in a setSlider call, and null gives the
     * placeholder slide.
     */
    private void getWhatsNewDataFromServer()
    {
        final List<CelibacyModel> list_whatsNew=new ArrayList<>();
        try
        {
            // The service is built from the shared Retrofit instance in Webservice_Handler each
            // time this runs.
            Webservice_Handler webService_handler = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            Call<List<CelibacyModel>> call;
            if(celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english"))
                call= webService_handler.getEnglishWhatsNew();
            else
                call= webService_handler.getHindiWhatsNew();


            call.enqueue(new Callback<List<CelibacyModel>>() {
                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    try
                    {
                        List<CelibacyModel> listResponse=response.body();
                        // body() is null for an unsuccessful response, so addAll throws and the
                        // catch falls back to the placeholder slide.
                        list_whatsNew.addAll(listResponse);
                        setSlider(list_whatsNew);
                    }
                    catch (Exception e)
                    {
                        Log.e("contact", "error");
                        setSlider(null);
                    }
                }

                @Override
                public void onFailure(Call<List<CelibacyModel>> call, Throwable t)
                {
                    // Network or parsing failure: the slider still gets its placeholder, so it is
                    // never left empty.
                    Log.e("error", "sdfsdf2");
                    setSlider(null);
                }
            });
        }
        catch (Exception e)
        {
            Log.e("contact", "error");
            setSlider(null);
        }


    }

    /**
     * Builds two parallel lists, one slide image address and one category tag per usable model,
     * then adds one slide per entry. Example: models {img "a.jpg", category "3"} and {img "",
     * category "5"} give one slide tagged "3"; tapping it opens BrahmcharyaActivity.
     */
    private void setSlider(List<CelibacyModel> list_whatsNew)
    {

        List<String> arrayListImages=new ArrayList<>();
        List<String> arrayListTags=new ArrayList<>();

        // A null list means the request failed, and is treated as an empty one.
        List<CelibacyModel> list=(list_whatsNew==null) ? new ArrayList<CelibacyModel>() : list_whatsNew;

        for (CelibacyModel model:list)
        {
            // Models without an image name are skipped along with their category, so both lists
            // keep the same length and index i always pairs an image with its tag.
            if(model.getImg_name() !=null && !model.getImg_name().isEmpty())
            {

                arrayListImages.add("http://media.example/Celibacy/public/cly_img/"+model.getImg_name());
                arrayListTags.add(model.getClc_category_id());
            }

        }

        // Guarantees at least one slide. The placeholder gets an empty tag, so tapping it does
        // nothing.
        if(arrayListImages.size() ==0)
        {
            arrayListImages.add("http://media.example/");
            arrayListTags.add("");
        }




        // The description shows the same address as the image.
        for(int i=0; i<arrayListImages.size(); i++)
        {
            DefaultSliderView defaultSliderView = new DefaultSliderView(this);
            // initialize a slider view
            defaultSliderView
                    .description(arrayListImages.get(i))
                    .image(arrayListImages.get(i))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            defaultSliderView.bundle(new Bundle());
            // The bundle is attached first so getBundle returns it; onSliderClick reads the tag
            // back under the key "extra".
            defaultSliderView.getBundle()
                    .putString("extra", arrayListTags.get(i));

            // addSlider appends, so calling setSlider twice on one instance would show both sets
            // of slides.
            mDemoSlider.addSlider(defaultSliderView);
        }


        // Accordion transition between pages, with the page indicator centred at the bottom.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // The auto-cycle interval is 3000 ms per slide; onDestroy stops the cycling.
        mDemoSlider.setDuration(3000);
        // Registers this activity's page-change methods, which do nothing.
        mDemoSlider.addOnPageChangeListener(this);
    }



}
