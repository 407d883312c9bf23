/*
 * Shows the experience articles in the saved app language, fetched from the web service when
 * online and read from the local SQLite table T_EXPERIENCE otherwise. onCreate either opens the
 * single article named by notification extras or picks the server or local path. The Retrofit
 * callback puts fetched rows into list_exp and starts ExpArticleData, which saves them, clears the
 * list and reloads it from the table. The list on screen therefore always comes from the database.
 * list_exp is the one list shared by both tasks, the callback and the adapter, so every refill
 * must be followed by notifyDataSetChanged to reach the screen.
 */
package com.ht.celibacy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.celibacy.R;
import com.ht.celibacy.adapter.BrahmcharyaAdapter;
import com.ht.celibacy.model.CelibacyModel;
import com.ht.celibacy.other.CalibacyLocalDB;
import com.ht.celibacy.other.Celibacy_SPS;
import com.ht.celibacy.other.ConnectionDetector;
import com.ht.celibacy.other.Webservice_Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OurExperienceActivity extends BaseActivity {
    private ProgressDialog dialog;
    /**
     * The adapter holds this list by reference. It carries fetched server rows until they are
     * saved, then the rows read back from T_EXPERIENCE.
     */
    private List<CelibacyModel> list_exp;
    private CalibacyLocalDB myDatabase;
    private SQLiteDatabase db;
    private Celibacy_SPS celibacy_sps;
    private RecyclerView recycler_view_exp;
    private LinearLayout layout_loading;
    private TextView emptyTextView;
    private BrahmcharyaAdapter mAdapter;
    /**
     * Captured once in onCreate; dayOfMonth is stored as the experience data day after each
     * successful save.
     */
    private int dayOfMonth, monthOfYear, year;
    /**
     * Both start empty and are filled from the launching intent. A non-empty noti_id makes
     * onCreate open that one article instead of building the list.
     */
    private String noti_id = "", noti_lang = "";

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_experience);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        celibacy_sps = new Celibacy_SPS(this);

        // Only a stored language equal to "english", ignoring case, gives the English title; any
        // other value gives the Hindi one.
        if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
            getSupportActionBar().setTitle("Our Experiences");
        } else {
            getSupportActionBar().setTitle("अनुभव");
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The two extras are read only when "id" is present. A missing "noti_lang" extra
            // leaves noti_lang null.
            if (bundle.containsKey("id")) {
                noti_id = bundle.getString("id");
                noti_lang = bundle.getString("noti_lang");
            }//if
        }//if

        recycler_view_exp = (RecyclerView) findViewById(R.id.recycler_view_exp);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView = (TextView) findViewById(R.id.empty_view);

        list_exp = new ArrayList<>();


        recycler_view_exp.setHasFixedSize(true);
        recycler_view_exp.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_exp.setLayoutManager(layoutManager);
        // The adapter keeps this same list instance, which is why later code fills and clears
        // list_exp rather than assigning a new list.
        mAdapter = new BrahmcharyaAdapter(OurExperienceActivity.this, list_exp, "");
        recycler_view_exp.setAdapter(mAdapter);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.....");
        dialog.setCancelable(false);

        myDatabase = new CalibacyLocalDB(this);
        // Today's date on the device calendar, taken before any task starts so the save step can
        // record the day.
        final Calendar c = Calendar.getInstance();
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        monthOfYear = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);

        // A notification launch skips the network and the list and looks up one saved article by
        // id and language.
        if (!noti_id.isEmpty()) {
            new getNotificationData().execute();
        } else {

            // The four branches reduce to two rules. With internet, the server is asked whatever
            // the first-time flag says. Without internet, saved rows are loaded only if the flag
            // shows a past save; otherwise only a toast appears. For example, flag true and
            // offline falls through to the last branch and reads T_EXPERIENCE.
            if (!celibacy_sps.getExperienceData_FirstTime() && !new ConnectionDetector(OurExperienceActivity.this).isConnectingToInternet()) {
                Toast.makeText(OurExperienceActivity.this, "No internet connection available.", Toast.LENGTH_LONG).show();
            } else if (!celibacy_sps.getExperienceData_FirstTime() && new ConnectionDetector(OurExperienceActivity.this).isConnectingToInternet()) {
                getExperienceDataFromServer();
            } else if (new ConnectionDetector(OurExperienceActivity.this).isConnectingToInternet()) {
                getExperienceDataFromServer();
            } else {
                getDataFromLocal();
            }
        }
    }

    private void getDataFromLocal() {
        new ExpArticleData().execute();
    }

    /**
     * Builds the call for the current language and returns at once. The result arrives later in
     * the callback, which either hands rows to ExpArticleData or shows the empty view.
     */
    private void getExperienceDataFromServer() {
        try {
            Webservice_Handler service = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            Call<List<CelibacyModel>> call;
            if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
                call = service.getEnglishOurExperience();
            } else {
                call = service.getHindiOurExperience();
            }
            // enqueue runs the request off the main thread, and on Android Retrofit delivers these
            // callbacks on the main thread, so the views may be touched here.
            call.enqueue(new Callback<List<CelibacyModel>>() {
                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    try {
                        // A null body, as Retrofit gives for an HTTP error status, adds nothing,
                        // so the task shows the saved rows or says that none were found.
                        if (response.body() != null) {
                            list_exp.addAll((List<CelibacyModel>) response.body());
                        }
                        // The task starts only after the rows are in list_exp, so its save step
                        // sees them; started before addAll, it would find an empty list and skip
                        // saving.
                        new ExpArticleData().execute();
                    } catch (Exception e) {
                        Log.e("contact", "error");
                    }

                }

                @Override
                public void onFailure(Call<List<CelibacyModel>> call, Throwable t) {
                    Log.e("error", "sdfsdf2");
                    try {
                        emptyTextView.setVisibility(View.VISIBLE);
                        layout_loading.setVisibility(View.GONE);
                        recycler_view_exp.setVisibility(View.GONE);
                        // Connectivity is checked again at the moment of failure to choose between
                        // the two messages.
                        if (new ConnectionDetector(OurExperienceActivity.this).isConnectingToInternet()) {
                            emptyTextView.setText("No Data available.");
                        } else {
                            emptyTextView.setText("No Internet connection available.");
                        }//else
                    } catch (Exception e) {
                        Log.e("contact", "error");
                    }
                }
            });

        } catch (Exception e) {
            Log.e("contact", "error");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the single article named by noti_id and noti_lang and opens it in DetailActivity; the
     * list on this screen is never filled on this path.
     */
    class getNotificationData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                db = myDatabase.getReadableDatabase();
                // Both filters must match. String.valueOf turns a null noti_lang into the text
                // "null", and that text is what gets bound for the language.
                Cursor expCursor = db.rawQuery("select DISTINCT experience_id,experience_title,experience_image_name,experience_desc,experience_lang from T_EXPERIENCE where experience_lang=?  and experience_id = ?", new String[]{String.valueOf(noti_lang), noti_id});
                Log.e("error", "error1");

                if (expCursor.getCount() > 0) {
                    Log.e("error", "error2");
                    // DISTINCT drops rows equal in all five columns; every remaining row becomes a
                    // model, but only the first is used after the task.
                    while (expCursor.moveToNext()) {
                        CelibacyModel model = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", expCursor.getString(0) + "====" + expCursor.getString(1) + "====" + expCursor.getString(2) + "====" + expCursor.getString(3) + "====" + expCursor.getString(4) + "====");

                        model.setId(expCursor.getString(0));
                        model.setTitle(expCursor.getString(1));
                        model.setImg_name(expCursor.getString(2));
                        model.setDescp(expCursor.getString(3));
                        model.setLang(expCursor.getString(4));
                        Log.e("PDF URL", expCursor.getString(2));
                        list_exp.add(model);

                    }

                }
                expCursor.close();
            } catch (Exception e) {
                Log.e("tips5", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }//if

                layout_loading.setVisibility(View.GONE);

                // With no matching row, the activity stays on its own screen with only the loading
                // layout hidden.
                if (list_exp.size() > 0) {
                    Intent i = new Intent(OurExperienceActivity.this, DetailActivity.class);
                    i.putExtra("id", list_exp.get(0).getId());
                    // The image URL is the fixed base path plus the stored image name; a stored
                    // name "a.jpg" gives a URL ending in "cly_img/a.jpg".
                    String img_url = "http://content.example/Celibacy/public/cly_img/" + list_exp.get(0).getImg_name();
                    i.putExtra("image_url", img_url);
                    i.putExtra("title", list_exp.get(0).getTitle());
                    i.putExtra("Description", list_exp.get(0).getDescp());
                    i.putExtra("notiReturn", "1");
                    i.putExtra("articleType", "");
                    i.putExtra("pdfname", "");
                    startActivity(i);
                }
            } catch (Exception e) {
                Log.e("contact", e.toString());
            }

        }
    }

    /**
     * Saves any rows waiting in list_exp, then refills list_exp from T_EXPERIENCE for the current
     * language and shows it. It serves both the server path and the offline path; offline the list
     * starts empty, so the save step is skipped.
     */
    class ExpArticleData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // An empty list means nothing was fetched, so this step leaves the stored rows
                // alone.
                if (list_exp.size() > 0) {
                    // The first-time flag and save day are recorded only when the save reports
                    // success. The list is cleared either way, so the read below starts from
                    // empty. If the save throws, the clear is skipped and the read rows are
                    // appended after the fetched ones.
                    if (myDatabase.addExperienceDetail(list_exp, "del")) {
                        celibacy_sps.setExperienceData_FirstTime(true);
                        celibacy_sps.setExpData_Day(dayOfMonth);
                    }//if
                    list_exp.clear();
                }//if
            } catch (Exception e) {
                Log.e("tips4", e.toString());
            }
            try {
                db = myDatabase.getReadableDatabase();
                // CAST makes ids sort as numbers. ORDER BY resolves experience_id to this aliased
                // column, so ids 10 and 9 come out as 10 then 9, whereas as text "9" would sort
                // above "10". The language is bound exactly as stored in preferences.
                Cursor expCursor = db.rawQuery("select DISTINCT CAST(experience_id as INTEGER) AS experience_id,experience_title,experience_image_name,experience_desc,experience_lang from T_EXPERIENCE where experience_lang=? ORDER BY experience_id  DESC", new String[]{celibacy_sps.getCelibacyLanguage()});
                Log.e("error", "error1");

                if (expCursor.getCount() > 0) {
                    Log.e("error", "error2");
                    while (expCursor.moveToNext()) {
                        CelibacyModel model = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", expCursor.getString(0) + "====" + expCursor.getString(1) + "====" + expCursor.getString(2) + "====" + expCursor.getString(3) + "====" + expCursor.getString(4) + "====");

                        // getString on the cast column returns the integer as decimal text, so an
                        // id stored as "10" comes back as "10".
                        model.setId(expCursor.getString(0));
                        model.setTitle(expCursor.getString(1));
                        model.setImg_name(expCursor.getString(2));
                        model.setDescp(expCursor.getString(3));
                        model.setLang(expCursor.getString(4));
                        Log.e("PDF URL", expCursor.getString(2));
                        list_exp.add(model);

                    }

                }
                expCursor.close();
            } catch (Exception e) {
                Log.e("tips5", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }//if

                layout_loading.setVisibility(View.GONE);

                // Only a non-empty list notifies the adapter and shows the list; otherwise the
                // list is hidden and the empty view reports that no data was found.
                if (list_exp.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    recycler_view_exp.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setText("Data not found.");
                    recycler_view_exp.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("tips6", e.toString());
            }
        }
    }
}
