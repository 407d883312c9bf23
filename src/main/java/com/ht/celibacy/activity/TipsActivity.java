/*
 * Shows a list of tips in the saved language. It fetches rows from the server when a connection
 * exists, but always displays them from the local T_TIPS table. onCreate picks the path: a
 * notification id skips the list and runs getNotificationData, which looks up the tip locally and
 * opens DetailActivity. Otherwise getTipsDataFromServer fetches rows into list_Tips and hands them
 * to TipsArticleData, which saves them, clears the list and refills it from the table. list_Tips
 * is shared by the adapter, both tasks and the server callback, so it must be filled before
 * notifyDataSetChanged runs in onPostExecute.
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

public class TipsActivity extends BaseActivity {

    private RecyclerView recycler_view_tips;
    /**
     * Holds server rows only until TipsArticleData saves them; after that it holds the rows read
     * back from T_TIPS, which is what the adapter shows.
     */
    private List<CelibacyModel> list_Tips;
    private BrahmcharyaAdapter mAdapter;
    private ProgressDialog dialog;
    private LinearLayout layout_loading;
    /**
     * Set by whichever task runs; each opens a readable database from myDatabase in its background
     * step.
     */
    private SQLiteDatabase db;
    private CalibacyLocalDB myDatabase;
    /**
     * Day of month, from 1 to 31, taken once in onCreate and stored with the tips flag only after
     * a successful save.
     */
    private int dayOfMonth;
    private Celibacy_SPS celibacy_sps;
    private TextView emptyTextView;
    /**
     * Stays empty unless the launching intent carries an "id" extra; a non-empty value sends
     * onCreate down the notification path.
     */
    private String noti_id = "";
    private String noti_lang = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        celibacy_sps = new Celibacy_SPS(this);
        // Any language value other than "english", ignoring case, gets the non-English title; the
        // same test picks the server call in getTipsDataFromServer.
        if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
            getSupportActionBar().setTitle("Tips for Maintaining Celibacy");
        } else {
            getSupportActionBar().setTitle("ब्रह्मचर्य वीर्य रक्षा के उपाय");
        }

        Bundle b = getIntent().getExtras();   //get notification extras
        if (b != null && b.containsKey("id")) {
            noti_id = b.getString("id");
            noti_lang = b.getString("noti_lang");
        }

        recycler_view_tips = (RecyclerView) findViewById(R.id.recycler_view_tips);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView = (TextView) findViewById(R.id.empty_view);

        list_Tips = new ArrayList<>();

        recycler_view_tips.setHasFixedSize(true);
        recycler_view_tips.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_tips.setLayoutManager(mLayoutManager);

        // The adapter is given list_Tips itself, so TipsArticleData fills that same list and only
        // needs notifyDataSetChanged to refresh the view.
        mAdapter = new BrahmcharyaAdapter(this, list_Tips, "");
        recycler_view_tips.setAdapter(mAdapter);

        //progress bar Dialog
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.....");
        dialog.setCancelable(false);

        myDatabase = new CalibacyLocalDB(this);    //local device database

        dayOfMonth = Calendar.getInstance().get(Calendar.DATE);

        /*if click tips id notification then call asyncTask*/
        if (!noti_id.isEmpty()) {
            new getNotificationData().execute();
            // Returning here leaves the list empty and the loading layout up until
            // getNotificationData finishes; no server fetch or list load runs on this path.
            return;
        }

        // With a connection the server is always asked, whatever the first-time flag says.
        // Offline, saved rows are read only when the flag is true, which a past save sets; with
        // the flag false and no connection, only a toast shows and the loading layout stays
        // visible. For example, a first launch offline ends on the toast, while a later launch
        // offline reads T_TIPS.
        if (!celibacy_sps.getTipsData_FirstTime() && !new ConnectionDetector(this).isConnectingToInternet()) {
            Toast.makeText(this, "No internet connection available.", Toast.LENGTH_LONG).show();
        } else if (!celibacy_sps.getTipsData_FirstTime() && new ConnectionDetector(this).isConnectingToInternet()) {
            getTipsDataFromServer();
        } else if (new ConnectionDetector(this).isConnectingToInternet()) {
            getTipsDataFromServer();
        } else {
            // Function call get data from local device
            getDataFromLocal();
        }
    }

    //get data from MyLocal
    private void getDataFromLocal() {
        new TipsArticleData().execute();
    }

    //get tips data
    private void getTipsDataFromServer() {
        //web service
        try {
            // The call is only enqueued here, so this method returns at once and the rows arrive
            // later through the callback.
            Webservice_Handler webservice_handler = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            Call<List<CelibacyModel>> call;
            if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
                call = webservice_handler.getEnglishTipsDetail();
            } else {
                call = webservice_handler.getHindiTipsDetail();
            }
            // A successful response does not update the view itself; it passes the rows to
            // TipsArticleData, so even server data is shown only after it goes through the table.
            call.enqueue(new Callback<List<CelibacyModel>>() {

                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    try {
                        // A null body, as Retrofit gives for an HTTP error status, adds nothing,
                        // so the task shows the saved rows or says that none were found.
                        if (response.body() != null) {
                            list_Tips.addAll(response.body());
                        }
                        /*function call add to database*/
                        new TipsArticleData().execute();
                    } catch (Exception e) {
                        Log.e("tips1", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<List<CelibacyModel>> call, Throwable t) {
                    Log.e("error", "sdfsdf2");
                    try {
                        // A failed request never reads the saved rows; it hides the list and shows
                        // a message chosen by whether a connection exists when the failure is
                        // reported.
                        emptyTextView.setVisibility(View.VISIBLE);
                        layout_loading.setVisibility(View.GONE);
                        recycler_view_tips.setVisibility(View.GONE);
                        if (new ConnectionDetector(TipsActivity.this).isConnectingToInternet()) {
                            emptyTextView.setText("No Data available.");
                        } else {
                            emptyTextView.setText("No Internet connection available.");
                        }
                    } catch (Exception e) {
                        Log.e("tips2", e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("tips3", e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*get Notification click Article id data*/
    class getNotificationData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Local device Database
                db = myDatabase.getReadableDatabase();
                String id_dataToSearch;

                // DISTINCT drops exact duplicate rows; if several rows still match, onPostExecute
                // uses only the first one added.
                id_dataToSearch = "select DISTINCT tips_id ," +
                        "tips_title," +
                        "tips_image_name," +
                        "tips_desc," +
                        "tips_lang from T_TIPS where tips_lang=? and tips_id =?";

                // Matches by the notification's language, not the saved app language, so a tip in
                // the other language can still be opened.
                Cursor c = db.rawQuery(id_dataToSearch, new String[]{String.valueOf(noti_lang), String.valueOf(noti_id)});
                Log.e("error", "error1");

                if (c.getCount() > 0) {
                    Log.e("error", "error2");

                    while (c.moveToNext()) {
                        CelibacyModel celibacyModel = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", c.getString(0) + "====" + c.getString(1) + "====" + c.getString(2) + "====" + c.getString(3) + "====" + c.getString(4) + "====");
                        celibacyModel.setId(c.getString(0));
                        celibacyModel.setTitle(c.getString(1));
                        celibacyModel.setImg_name(c.getString(2));
                        celibacyModel.setDescp(c.getString(3));
                        celibacyModel.setLang(c.getString(4));
                        Log.e("PDF URL", c.getString(2));
                        list_Tips.add(celibacyModel);
                    }
                }
                c.close();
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
                }
                layout_loading.setVisibility(View.GONE);
                // When no row matches, only the loading layout is hidden; the list and empty view
                // are left as they are and nothing is opened.
                if (list_Tips.size() > 0) {
                    Intent mIntent = new Intent(TipsActivity.this, DetailActivity.class);
                    mIntent.putExtra("id", list_Tips.get(0).getId());
                    // The image extra appends the row's image name to a fixed base address. The
                    // other extras pass the row's fields, with notiReturn "1" marking the
                    // notification route and an empty article type and PDF name.
                    mIntent.putExtra("image_url", "http://celibacy-app.example/Celibacy/public/cly_img/" + list_Tips.get(0).getImg_name());
                    mIntent.putExtra("title", list_Tips.get(0).getTitle());
                    mIntent.putExtra("Description", list_Tips.get(0).getDescp());
                    mIntent.putExtra("notiReturn", "1");
                    mIntent.putExtra("articleType", "");
                    mIntent.putExtra("pdfname", "");
                    startActivity(mIntent);
                }

            } catch (Exception e) {
                Log.e("contact", e.toString());
            }
        }
    }

    /*get Local Tips data*/
    class TipsArticleData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Rows are present here only when the server callback added them; from
                // getDataFromLocal the list is empty, so saving is skipped and only the query
                // runs. The list is cleared even when the save fails, so the display always comes
                // from the table.
                if (list_Tips.size() > 0) {

                    // Only a true result marks the tips data as saved and records the day; on
                    // false the flag keeps its old value.
                    if (myDatabase.addTipsDetail(list_Tips, "del")) {
                        /*if add data to database then make first time true */
                        celibacy_sps.setTipsData_FirstTime(true);
                        /*set date */
                        celibacy_sps.setTipsData_Day(dayOfMonth);
                    }
                    /*clear data*/
                    list_Tips.clear();
                }
            } catch (Exception e) {
                Log.e("tips4", e.toString());
            }
            try {
                // Local device Database
                db = myDatabase.getReadableDatabase();
                String id_dataToSearch;
                // The cast makes tips_id numeric, and ORDER BY uses that alias, so ids sort by
                // number: 10 comes before 9, where text order would put 9 first.
                id_dataToSearch = "select DISTINCT CAST(tips_id as INTEGER) AS tips_id,tips_title," +
                        "tips_image_name," +
                        "tips_desc," +
                        "tips_lang from T_TIPS where tips_lang=? ORDER BY tips_id  DESC";

                // Filters by the app's saved language, so rows saved for the other language stay
                // in the table but are not shown.
                Cursor c = db.rawQuery(id_dataToSearch, new String[]{celibacy_sps.getCelibacyLanguage()});
                Log.e("error", "error1");

                if (c.getCount() > 0) {
                    Log.e("error", "error2");

                    while (c.moveToNext()) {
                        CelibacyModel celibacyModel = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", c.getString(0) + "====" + c.getString(1) + "====" + c.getString(2) + "====" + c.getString(3) + "====" + c.getString(4) + "====");
                        celibacyModel.setId(c.getString(0));
                        celibacyModel.setTitle(c.getString(1));
                        celibacyModel.setImg_name(c.getString(2));
                        celibacyModel.setDescp(c.getString(3));
                        celibacyModel.setLang(c.getString(4));
                        Log.e("PDF URL", c.getString(2));
                        list_Tips.add(celibacyModel);
                    }
                }
                c.close();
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
                }
                layout_loading.setVisibility(View.GONE);
                // An empty table for this language, or a failed query caught above, ends in "Data
                // not found.".
                if (list_Tips.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    recycler_view_tips.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setText("Data not found.");
                    recycler_view_tips.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("tips6", e.toString());
            }
        }
    }
}
