/*
 * Shows a list of motivational stories in the language saved in preferences, or opens a single
 * story when started with an "id" extra. onCreate chooses the source. With a notification id,
 * getNotificationData reads that row from the local T_STORY table and opens DetailActivity.
 * Otherwise, with a connection, Retrofit fetches the stories and StoryArticleData saves them
 * before reading the table back; without one, StoryArticleData only reads what an earlier save
 * stored. The server rows and the displayed rows share list_Story, which the adapter also holds,
 * so the task empties it after saving and refills it from the database.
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

public class StoryActivity extends BaseActivity {

    private RecyclerView recycler_view_story;
    private LinearLayout layout_loading;
    private TextView emptyTextView;

    /**
     * First holds the rows from the server until they are saved, then the rows read from T_STORY;
     * mAdapter holds this same instance, so it is changed in place and never replaced.
     */
    private List<CelibacyModel> list_Story;
    private BrahmcharyaAdapter mAdapter;

    //database
    private CalibacyLocalDB myDatabase;
    /**
     * Assigned by whichever task runs last; each task fetches it again from myDatabase before it
     * queries.
     */
    private SQLiteDatabase db;


    /**
     * Cannot be cancelled by the user; both tasks dismiss it only when it is showing.
     */
    private ProgressDialog dialog;

    private Celibacy_SPS celibacy_sps;
    /**
     * dayOfMonth is written to preferences together with the story data once a save succeeds.
     */
    private int dayOfMonth, monthOfYear, year;

    /**
     * Empty by default, so onCreate takes the list path when no "id" extra was given.
     */
    private String noti_id = "", noti_lang = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        celibacy_sps = new Celibacy_SPS(StoryActivity.this);
        // Any language value other than english gets the second title; the same test later picks
        // the server endpoint.
        if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
            getSupportActionBar().setTitle("Motivational Stories");
        } else {
            getSupportActionBar().setTitle("प्रेरक प्रसंग ब्रह्मचर्य ,संयम गाथा");
        }
        if (getIntent().getExtras() != null) {
            // An "id" without a "noti_lang" extra leaves noti_lang null, and the notification
            // query then binds it as the text "null".
            if (getIntent().getExtras().containsKey("id")) {
                noti_id = getIntent().getExtras().getString("id");
                noti_lang = getIntent().getExtras().getString("noti_lang");
            }
        }
        recycler_view_story = (RecyclerView) findViewById(R.id.recycler_view_story);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView = (TextView) findViewById(R.id.empty_view);


        list_Story = new ArrayList<>();
        recycler_view_story.setHasFixedSize(true);
        recycler_view_story.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_story.setLayoutManager(mLayoutManager);

        // The adapter gets the list itself, which is why the tasks fill list_Story and then call
        // notifyDataSetChanged.
        mAdapter = new BrahmcharyaAdapter(this, list_Story, "");
        recycler_view_story.setAdapter(mAdapter);


        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.....");
        dialog.setCancelable(false);

        myDatabase = new CalibacyLocalDB(this);
        Calendar calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        monthOfYear = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // Order of the checks: a notification id comes first. Otherwise a connection always leads
        // to a server fetch, whether or not data was saved before. With no connection, saved rows
        // are shown only if an earlier save set the first-time flag; if not, only a toast appears
        // and nothing is loaded.
        if (!noti_id.isEmpty()) {
            new getNotificationData().execute();
        } else if (!celibacy_sps.getStoryData_FirstTime() && !new ConnectionDetector(StoryActivity.this).isConnectingToInternet()) {
            Toast.makeText(StoryActivity.this, "No internet connection available.", Toast.LENGTH_LONG).show();
        } else if (!celibacy_sps.getStoryData_FirstTime() && new ConnectionDetector(StoryActivity.this).isConnectingToInternet()) {
            getStoryDataFromServer();
        } else if (new ConnectionDetector(StoryActivity.this).isConnectingToInternet()) {
            getStoryDataFromServer();
        } else {
            getDataFromLocal();
        }
    }

    private void getDataFromLocal() {
        new StoryArticleData().execute();
    }

    /**
     * Fetches the whole story list for the current language without blocking; on Android, Retrofit
     * delivers these callbacks on the main thread, so onResponse can start the AsyncTask and
     * onFailure can change views directly.
     */
    private void getStoryDataFromServer() {
        try {

            Webservice_Handler webservice_handler = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            Call<List<CelibacyModel>> call;
            if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
                call = webservice_handler.getEnglishStoryDetail();
            } else {
                call = webservice_handler.getHindiStoryDetail();
            }
            call.enqueue(new Callback<List<CelibacyModel>>() {
                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    try {
                        // A null body, as Retrofit gives for an HTTP error status, adds nothing,
                        // so the task shows the saved rows or says that none were found.
                        if (response.body() != null) {
                            list_Story.addAll(response.body());
                        }
                        // Runs even when nothing was added, so rows stored earlier are still
                        // shown.
                        new StoryArticleData().execute();
                    } catch (Exception e) {
                        Log.e("contact", "error");
                    }
                }

                @Override
                public void onFailure(Call<List<CelibacyModel>> call, Throwable t) {
                    Log.e("error", "sdfsdf2");
                    try {
                        // On failure the stored rows are not read; the message depends on whether
                        // the device is online when the failure arrives.
                        emptyTextView.setVisibility(View.VISIBLE);
                        layout_loading.setVisibility(View.GONE);
                        recycler_view_story.setVisibility(View.GONE);
                        if (new ConnectionDetector(StoryActivity.this).isConnectingToInternet()) {
                            emptyTextView.setText("No Data available.");
                        } else {
                            emptyTextView.setText("No Internet connection available.");
                        }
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

        // The action bar's up arrow acts like Back, because onCreate enabled it.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves any rows waiting in list_Story, then reloads the list from the table for the current
     * language; doInBackground runs off the main thread and onPostExecute updates the views.
     */
    class StoryArticleData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The list can be non-empty here only after a server response, because the local
                // path starts this task while the list is still empty.
                if (list_Story.size() > 0) {
                    boolean storyDetail = myDatabase.addStoryDetail(list_Story, "del");
                    // Only a save that reports success sets the first-time flag, and that flag is
                    // what lets a later start without a connection read the table.
                    if (storyDetail) {
                        celibacy_sps.setStoryData_FirstTime(true);
                        celibacy_sps.setStoryData_Day(dayOfMonth);
                    }
                    // Cleared whether or not the save succeeded, so the list is rebuilt only from
                    // the table and no server row shows up twice.
                    list_Story.clear();
                }
            } catch (Exception e) {
                Log.e("tips4", e.toString());
            }

            try {

                db = myDatabase.getReadableDatabase();
                // DISTINCT drops repeated rows and CAST makes the sort numeric. For example, ids
                // "9" and "10" come out as 10 then 9, while a descending text sort would put "9"
                // first.
                Cursor cursor = db.rawQuery("select DISTINCT CAST(story_id as INTEGER) AS story_id,story_title,story_image_name,story_desc,story_lang from T_STORY where story_lang='" + celibacy_sps.getCelibacyLanguage() + "' ORDER BY story_id  DESC", null);
                Log.e("error", "error1");
                if (cursor.getCount() > 0) {
                    Log.e("error", "error2");
                    while (cursor.moveToNext()) {
                        CelibacyModel model = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", "" + cursor.getString(0) + "====" + cursor.getString(1) + "====" + cursor.getString(2) + "====" + cursor.getString(3) + "====" + cursor.getString(4) + "====");
                        // Indexes 0 to 4 follow the column order in the select; after the CAST,
                        // index 0 holds the id as integer text.
                        model.setId(cursor.getString(0));
                        model.setTitle(cursor.getString(1));
                        model.setImg_name(cursor.getString(2));
                        model.setDescp(cursor.getString(3));
                        model.setLang(cursor.getString(4));
                        Log.e("PDF URL", cursor.getString(2));
                        list_Story.add(model);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                Log.e("tips5", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                layout_loading.setVisibility(View.GONE);
                // notifyDataSetChanged is needed because rows went into the adapter's list without
                // any item-level notice.
                if (list_Story.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    recycler_view_story.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    // Reached when the server gave no rows, or none were fetched, and the table
                    // has no rows in this language.
                    emptyTextView.setText("Data not found.");
                    recycler_view_story.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("tips6", e.toString());
            }

        }
    }

    /**
     * Opens the story named by a notification: it reads the rows that match noti_lang and noti_id,
     * passed as bound arguments, and then starts DetailActivity with the first one.
     */
    class getNotificationData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {

                db = myDatabase.getReadableDatabase();
                // Unlike the list query, story_id is not cast here, so the id must match the
                // stored value, and the id passed on is that stored text.
                Cursor cursor = db.rawQuery("select DISTINCT story_id ,story_title,story_image_name,story_desc,story_lang from T_STORY where story_lang=?  and story_id = ?", new String[]{String.valueOf(noti_lang), String.valueOf(noti_id)});
                Log.e("error", "error1");
                if (cursor.getCount() > 0) {
                    Log.e("error", "error2");
                    while (cursor.moveToNext()) {
                        CelibacyModel model = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", "" + cursor.getString(0) + "====" + cursor.getString(1) + "====" + cursor.getString(2) + "====" + cursor.getString(3) + "====" + cursor.getString(4) + "====");
                        model.setId(cursor.getString(0));
                        model.setTitle(cursor.getString(1));
                        model.setImg_name(cursor.getString(2));
                        model.setDescp(cursor.getString(3));
                        model.setLang(cursor.getString(4));
                        Log.e("PDF URL", cursor.getString(2));
                        list_Story.add(model);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                Log.e("tips5", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                layout_loading.setVisibility(View.GONE);
                // With no matching row, no detail screen opens and no message is shown; only the
                // loading layout is hidden.
                if (list_Story.size() > 0) {
                    Intent iIntent = new Intent(StoryActivity.this, DetailActivity.class);
                    iIntent.putExtra("id", list_Story.get(0).getId());
                    // The image address is a fixed base followed by the stored image name.
                    iIntent.putExtra("image_url", "http://content-host.example/Celibacy/public/cly_img/" + list_Story.get(0).getImg_name());
                    iIntent.putExtra("title", list_Story.get(0).getTitle());
                    iIntent.putExtra("Description", list_Story.get(0).getDescp());
                    iIntent.putExtra("notiReturn", "1");
                    iIntent.putExtra("articleType", "");
                    iIntent.putExtra("pdfname", "");
                    // This activity is not finished, so it stays on the back stack under the
                    // detail screen.
                    startActivity(iIntent);
                }
            } catch (Exception e) {
                Log.e("contact", e.toString());
            }

        }
    }
}
