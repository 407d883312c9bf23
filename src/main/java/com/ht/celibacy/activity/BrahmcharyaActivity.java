/*
 * Loads the views list with the same three paths as the books screen: a notification id opens one
 * cached article, a live connection fetches from the server, and an earlier filled cache is read
 * when offline. Fetched rows pass through ViewsArticleData, which writes them to T_VIEWS, clears
 * list_Views and refills it from the table. The adapter shares list_Views, so the list is changed
 * in the background task and the adapter is only notified in onPostExecute. View rows have five
 * columns and no pdf name.
 */
package com.ht.celibacy.activity;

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

/**
 * Lists the views on celibacy in the saved language, through the local table T_VIEWS, as the other
 * section screens do. An "id" extra opens that cached article in DetailActivity.
 */
public class BrahmcharyaActivity extends BaseActivity {
    private RecyclerView recycler_view_brahmcharya;
    /**
     * Shared by the server callback, both tasks and the adapter; the tasks refill it off the main
     * thread, and onPostExecute then displays it.
     */
    private List<CelibacyModel> list_Views;
    private BrahmcharyaAdapter mAdapter;
    private LinearLayout layout_loading;
    private SQLiteDatabase db;
    private CalibacyLocalDB myDatabase;
    /**
     * Day of the month, 1 to 31, saved together with the cache flag after a successful write.
     */
    private int dayOfMonth;
    private Celibacy_SPS celibacy_sps;
    private TextView emptyTextView;
    /**
     * Stays empty unless a notification supplied an id, and that choice decides the path taken in
     * onCreate.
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
        setContentView(R.layout.activity_brahmcharya);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        celibacy_sps = new Celibacy_SPS(this);
        // Any saved value other than english, in any letter case, gets the Hindi title.
        if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
            getSupportActionBar().setTitle("Views on Celibacy(Brahmacharya)");
        } else {
            getSupportActionBar().setTitle("आप कहते हे");
        }

        Bundle b = getIntent().getExtras();   //get notification extras
        if (b != null && b.containsKey("id")) {
            noti_id = b.getString("id");
            noti_lang = b.getString("noti_lang");
        }

        recycler_view_brahmcharya = (RecyclerView) findViewById(R.id.recycler_view_brahmcharya);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView = (TextView) findViewById(R.id.empty_view);

        list_Views = new ArrayList<>();

        recycler_view_brahmcharya.setHasFixedSize(true);
        recycler_view_brahmcharya.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_brahmcharya.setLayoutManager(mLayoutManager);

        // The empty article type is passed on to DetailActivity for every tapped row, unlike the
        // "books" value of the books screen.
        mAdapter = new BrahmcharyaAdapter(this, list_Views, "");
        recycler_view_brahmcharya.setAdapter(mAdapter);

        myDatabase = new CalibacyLocalDB(this);    //local device database

        dayOfMonth = Calendar.getInstance().get(Calendar.DATE);

        // The notification lookup replaces the normal load completely; returning here keeps the
        // server and cache paths from also running.
        if (!noti_id.isEmpty()) {
            new getNotificationData().execute();
            return;
        }

        // Online always refetches; offline reads the cache only after an earlier successful write
        // set the flag, and otherwise just shows a toast.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            getViewsDataFromServer();
        } else if (celibacy_sps.getViewsData_FirstTime()) {
            new ViewsArticleData().execute();
        } else {
            Toast.makeText(this, "No internet connection available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses the endpoint by the saved language. The response arrives later on the main thread
     * and is handed to ViewsArticleData for storage and display.
     */
    private void getViewsDataFromServer() {
        try {
            Webservice_Handler webservice_handler = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            Call<List<CelibacyModel>> call;
            if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
                call = webservice_handler.getEnglishViewsDetail();
            } else {
                call = webservice_handler.getHindiViewsDetail();
            }
            call.enqueue(new Callback<List<CelibacyModel>>() {
                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    try {
                        // With a null body the list stays empty, so ViewsArticleData writes
                        // nothing and shows the rows already cached.
                        if (response.body() != null) {
                            list_Views.addAll(response.body());
                        }
                        new ViewsArticleData().execute();
                    } catch (Exception e) {
                        Log.e("view1", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<List<CelibacyModel>> call, Throwable t) {
                    Log.e("error", "sdfsdf2");
                    try {
                        emptyTextView.setVisibility(View.VISIBLE);
                        layout_loading.setVisibility(View.GONE);
                        recycler_view_brahmcharya.setVisibility(View.GONE);
                        // A live connection at this point means the request failed for another
                        // reason, so the message reports missing data rather than a lost
                        // connection.
                        if (new ConnectionDetector(BrahmcharyaActivity.this).isConnectingToInternet()) {
                            emptyTextView.setText("No Data available.");
                        } else {
                            emptyTextView.setText("No Internet connection available.");
                        }
                    } catch (Exception e) {
                        Log.e("view2", e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("view3", e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow in the action bar acts as Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the notified article in T_VIEWS by the notification's language and id, and opens the
     * first match in DetailActivity.
     */
    class getNotificationData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                db = myDatabase.getReadableDatabase();
                String id_dataToSearch;

                id_dataToSearch = "select DISTINCT view_id ," +
                        "view_title," +
                        "view_image_name," +
                        "view_desc," +
                        "view_lang from T_VIEWS where view_lang=? and view_id =?";

                // Both values are bound as arguments. A missing extra becomes the text "null"
                // through String.valueOf rather than an exception.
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
                        // Column 4 here is view_lang; views have no pdf column, so the audio_name
                        // field is not set.
                        celibacyModel.setLang(c.getString(4));
                        Log.e("PDF URL", c.getString(2));
                        list_Views.add(celibacyModel);
                    }
                }
                c.close();
            } catch (Exception e) {
                Log.e("view5", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                layout_loading.setVisibility(View.GONE);
                // Without a matching row only the loading view is hidden and no list is drawn.
                if (list_Views.size() > 0) {
                    Intent mIntent = new Intent(BrahmcharyaActivity.this, DetailActivity.class);
                    mIntent.putExtra("id", list_Views.get(0).getId());
                    mIntent.putExtra("image_url", "http://content.example/Celibacy/public/cly_img/" + list_Views.get(0).getImg_name());
                    mIntent.putExtra("title", list_Views.get(0).getTitle());
                    mIntent.putExtra("Description", list_Views.get(0).getDescp());
                    // "1" tells DetailActivity that it was reached from a notification. The empty
                    // article type and pdf name match what a views row carries.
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

    /**
     * Saves fetched rows, then reloads the list from T_VIEWS, so both the online and offline paths
     * show the table contents.
     */
    class ViewsArticleData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Nothing to write when the list is empty, which is the offline path or an empty
                // response.
                if (list_Views.size() > 0) {
                    // The flag and day are stored only if the write succeeds, so the offline path
                    // becomes available only after a complete save.
                    if (myDatabase.addViewsDetail(list_Views, "del")) {
                        celibacy_sps.setViewsData_FirstTime(true);
                        celibacy_sps.setViewsData_Day(dayOfMonth);
                    }

                    // Cleared before the query below adds the stored rows back; without this the
                    // fetched rows would be listed twice.
                    list_Views.clear();
                }
            } catch (Exception e) {
                Log.e("view4", e.toString());
            }
            try {
                db = myDatabase.getReadableDatabase();
                String id_dataToSearch;
                // CAST makes the alias-based ORDER BY numeric, so ids 9, 10 and 2 come out as 10,
                // 9, 2 instead of the text order 9, 2, 10.
                id_dataToSearch = "select DISTINCT CAST(view_id as INTEGER) AS view_id,view_title," +
                        "view_image_name," +
                        "view_desc," +
                        "view_lang from T_VIEWS where view_lang=? ORDER BY view_id  DESC";

                // Filtered by the currently saved language.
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
                        list_Views.add(celibacyModel);
                    }
                }
                c.close();
            } catch (Exception e) {
                Log.e("view5", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Runs on the main thread once the list is refilled; the adapter is notified only
                // here, and an empty result shows the empty view.
                layout_loading.setVisibility(View.GONE);
                if (list_Views.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    recycler_view_brahmcharya.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setText("Data not found.");
                    recycler_view_brahmcharya.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("view6", e.toString());
            }
        }
    }
}
