/*
 * Shows a list of quotes in the language saved in preferences, or opens a single quote when
 * started with an "id" extra. onCreate picks the source. With a notification id,
 * getNotificationData reads that one row from the local T_QUOTE table and opens DetailActivity.
 * Otherwise, with a connection, Retrofit fetches the quotes and QuoteArticleData saves them before
 * reading the table back; without one, QuoteArticleData only reads what an earlier save stored.
 * The server rows and the displayed rows share one list, list_Quote, which the adapter also holds,
 * so the task clears it after saving and refills it from the database.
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

public class QuoteActivity extends BaseActivity {

    private RecyclerView recycler_view_quote;
    private LinearLayout layout_loading;
    private TextView emptyTextView;

    /**
     * First holds the rows from the server until they are saved, then the rows read back from
     * T_QUOTE; mAdapter holds this same instance, so it is changed in place and never replaced.
     */
    private List<CelibacyModel> list_Quote;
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
     * Day of the month when the screen was created, written to preferences together with the quote
     * data once a save succeeds.
     */
    private int dayOfMonth;

    /**
     * Empty by default, so the isEmpty check in onCreate takes the list path when no "id" extra
     * was given.
     */
    private String noti_id = "", noti_lang = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        celibacy_sps = new Celibacy_SPS(QuoteActivity.this);
        // Any language value other than english gets the second title; the same test later picks
        // the server endpoint.
        if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
            getSupportActionBar().setTitle("Quotes on Celibacy");
        } else {
            getSupportActionBar().setTitle("संयम सुवाक्य");
        }
        if (getIntent().getExtras() != null) {
            // An "id" without a "noti_lang" extra leaves noti_lang null, and the notification
            // query then binds it as the text "null".
            if (getIntent().getExtras().containsKey("id")) {
                noti_id = getIntent().getExtras().getString("id");
                noti_lang = getIntent().getExtras().getString("noti_lang");
            }
        }
        recycler_view_quote = (RecyclerView) findViewById(R.id.recycler_view_quote);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView = (TextView) findViewById(R.id.empty_view);


        list_Quote = new ArrayList<>();
        // The RecyclerView's own size does not change with its items, and nested scrolling is off,
        // so the layout handles scrolling.
        recycler_view_quote.setHasFixedSize(true);
        recycler_view_quote.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_quote.setLayoutManager(mLayoutManager);

        // The adapter gets the list itself, which is why the tasks fill list_Quote and then call
        // notifyDataSetChanged.
        mAdapter = new BrahmcharyaAdapter(this, list_Quote, "");
        recycler_view_quote.setAdapter(mAdapter);


        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.....");
        dialog.setCancelable(false);

        myDatabase = new CalibacyLocalDB(this);
        Calendar calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


        // Order of the checks: a notification id comes first. Otherwise a connection always means
        // a server fetch, whether or not data was saved before. With no connection, saved rows are
        // shown only if an earlier save set the first-time flag; if not, only a toast appears and
        // nothing is loaded.
        if (!noti_id.isEmpty()) {
            new getNotificationData().execute();
        } else if (!celibacy_sps.getQuoteData_FirstTime() && !new ConnectionDetector(QuoteActivity.this).isConnectingToInternet()) {
            Toast.makeText(QuoteActivity.this, "No internet connection available.", Toast.LENGTH_LONG).show();
        } else if (!celibacy_sps.getQuoteData_FirstTime() && new ConnectionDetector(QuoteActivity.this).isConnectingToInternet()) {
            getImportanceDataFromServer();
        } else if (new ConnectionDetector(QuoteActivity.this).isConnectingToInternet()) {
            getImportanceDataFromServer();
        } else {
            getDataFromLocal();
        }
    }

    private void getDataFromLocal() {
        new QuoteArticleData().execute();
    }

    /**
     * Fetches the whole quote list for the current language without blocking; on Android, Retrofit
     * runs these callbacks on the main thread, so onResponse can start the AsyncTask and onFailure
     * can change views directly.
     */
    private void getImportanceDataFromServer() {
        try {

            Webservice_Handler webservice_handler = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            Call<List<CelibacyModel>> call;

            if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
                call = webservice_handler.getEnglishQuoteDetail();
            } else {
                call = webservice_handler.getHindiQuoteDetail();
            }
            call.enqueue(new Callback<List<CelibacyModel>>() {
                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    try {
                        // A null body, as Retrofit gives for an HTTP error status, adds nothing,
                        // so the task shows the saved rows or says that none were found.
                        if (response.body() != null) {
                            list_Quote.addAll(response.body());
                        }
                        // Runs even when nothing was added, so rows stored earlier are still
                        // shown.
                        new QuoteArticleData().execute();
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
                        recycler_view_quote.setVisibility(View.GONE);
                        if (new ConnectionDetector(QuoteActivity.this).isConnectingToInternet()) {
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
     * Saves any rows waiting in list_Quote, then reloads the list from the table for the current
     * language; doInBackground runs off the main thread and onPostExecute updates the views.
     */
    class QuoteArticleData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The list can be non-empty here only after a server response, because the local
                // path starts this task while the list is still empty.
                if (list_Quote.size() > 0) {
                    boolean storyDetail = myDatabase.addQuoteDetail(list_Quote, "del");
                    // Only a save that reports success sets the first-time flag, and that flag is
                    // what lets a later start without a connection read the table.
                    if (storyDetail) {
                        celibacy_sps.setQuoteData_FirstTime(true);
                        celibacy_sps.setQuoteData_Day(dayOfMonth);
                    }
                    // Cleared whether or not the save succeeded, so the list is rebuilt only from
                    // the table and no server row shows up twice.
                    list_Quote.clear();
                }
            } catch (Exception e) {
                Log.e("tips4", e.toString());
            }
            try {

                db = myDatabase.getReadableDatabase();
                // DISTINCT drops repeated rows and CAST makes the sort numeric. For example, ids
                // "9" and "10" come out as 10 then 9, while a descending text sort would put "9"
                // first.
                Cursor cursor = db.rawQuery("select DISTINCT CAST(quote_id as INTEGER) AS quote_id,quote_title,quote_image_name,quote_desc,quote_lang from T_QUOTE where quote_lang='" + celibacy_sps.getCelibacyLanguage() + "' ORDER BY quote_id  DESC", null);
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
                        list_Quote.add(model);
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
                if (list_Quote.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    recycler_view_quote.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    // Reached when the server gave no rows, or none were fetched, and the table
                    // has no rows in this language.
                    emptyTextView.setText("Data not found.");
                    recycler_view_quote.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("tips6", e.toString());
            }

        }
    }

    /**
     * Opens the quote named by a notification: it reads the rows that match noti_lang and noti_id,
     * passed as bound arguments, and then starts DetailActivity with the first one.
     */
    class getNotificationData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {

                db = myDatabase.getReadableDatabase();
                // Unlike the list query, quote_id is not cast here, so the id must match the
                // stored value, and the id passed on is that stored text.
                Cursor cursor = db.rawQuery("select DISTINCT quote_id ,quote_title,quote_image_name,quote_desc,quote_lang from T_QUOTE where quote_lang=? and quote_id =?", new String[]{String.valueOf(noti_lang), String.valueOf(noti_id)});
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
                        list_Quote.add(model);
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
                if (list_Quote.size() > 0) {
                    Intent iIntent = new Intent(QuoteActivity.this, DetailActivity.class);
                    iIntent.putExtra("id", list_Quote.get(0).getId());
                    // The image address is a fixed base followed by the stored image name.
                    iIntent.putExtra("image_url", "http://content-host.example/Celibacy/public/cly_img/" + list_Quote.get(0).getImg_name());
                    iIntent.putExtra("title", list_Quote.get(0).getTitle());
                    iIntent.putExtra("Description", list_Quote.get(0).getDescp());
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
