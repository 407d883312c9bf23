/*
 * Loads the book list along one of three paths chosen in onCreate. A notification id opens that
 * one cached book directly. A live connection fetches the list from the server. An earlier filled
 * cache is read when offline. Server rows go into list_Books, and BooksArticleData writes them to
 * the local database, clears the list and refills it from T_BOOKS, so the list ends up holding the
 * database rows. The adapter holds this same list instance, so each path fills list_Books first
 * and only then notifies the adapter or starts DetailActivity on the main thread.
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
 * Lists the reference books in the saved language, through the local table T_BOOKS, as the other
 * section screens do. Each row carries its pdf name, which DetailActivity opens.
 */
public class BookActivity extends BaseActivity {
    private RecyclerView recycler_view_book;
    /**
     * Shared by the server callback, both background tasks and the adapter. The tasks refill it in
     * doInBackground, and onPostExecute reads it to update the screen.
     */
    private List<CelibacyModel> list_Books;
    private BrahmcharyaAdapter mAdapter;
    private LinearLayout layout_loading;
    /**
     * Reassigned by whichever task runs; each task opens it again with getReadableDatabase before
     * its query.
     */
    private SQLiteDatabase db;
    private CalibacyLocalDB myDatabase;
    /**
     * Day of the month, 1 to 31, taken once in onCreate and saved only alongside a successful
     * cache write.
     */
    private int dayOfMonth;
    private Celibacy_SPS celibacy_sps;
    private TextView emptyTextView;
    /**
     * Id of the book named by a notification. It stays empty when the screen is opened normally,
     * and that selects the list paths in onCreate.
     */
    private String noti_id = "";
    /**
     * Language of the notified book, used for the lookup in place of the saved language.
     */
    private String noti_lang = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        celibacy_sps = new Celibacy_SPS(this);
        // Only the word english, in any letter case, gives the English title; every other saved
        // value gets the Hindi one.
        if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
            getSupportActionBar().setTitle("Reference Books Links etc.");
        } else {
            getSupportActionBar().setTitle("संबंधित ग्रन्थ , लिंक आदि");
        }

        // Both extras are read only when "id" is present, and noti_lang is null if the bundle
        // lacks it.
        Bundle b = getIntent().getExtras();   //get notification extras
        if (b != null && b.containsKey("id")) {
            noti_id = b.getString("id");
            noti_lang = b.getString("noti_lang");
        }

        recycler_view_book = (RecyclerView) findViewById(R.id.recycler_view_book);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView = (TextView) findViewById(R.id.empty_view);

        list_Books = new ArrayList<>();

        recycler_view_book.setHasFixedSize(true);
        recycler_view_book.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_book.setLayoutManager(mLayoutManager);

        // The adapter keeps this list by reference, so later filling list_Books and notifying is
        // enough to redraw. "books" travels to DetailActivity as the article type of every tapped
        // row.
        mAdapter = new BrahmcharyaAdapter(this, list_Books, "books");
        recycler_view_book.setAdapter(mAdapter);

        myDatabase = new CalibacyLocalDB(this);    //local device database

        dayOfMonth = Calendar.getInstance().get(Calendar.DATE);

        // A notification skips both the network and the cache flag and looks the book up in
        // T_BOOKS. The return keeps the list paths from also running.
        if (!noti_id.isEmpty()) {
            new getNotificationData().execute();
            return;
        }

        // Online, the server is asked every time. Offline, the cached table is read only if an
        // earlier write succeeded and set the first-time flag; otherwise there is nothing to load
        // and only a toast appears.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            getBooksDataFromServer();
        } else if (celibacy_sps.getBooksData_FirstTime()) {
            new BooksArticleData().execute();
        } else {
            Toast.makeText(this, "No internet connection available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the English or Hindi endpoint with the same language test as the title. The call is
     * queued asynchronously, so onCreate returns before any data arrives, and Retrofit runs the
     * callbacks on the main thread.
     */
    private void getBooksDataFromServer() {
        try {
            Webservice_Handler webservice_handler = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            Call<List<CelibacyModel>> call;
            if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
                call = webservice_handler.getEnglishBooksDetail();
            } else {
                call = webservice_handler.getHindiBooksDetail();
            }
            call.enqueue(new Callback<List<CelibacyModel>>() {
                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    try {
                        // A null body, as Retrofit gives for an unsuccessful response, leaves the
                        // list empty. BooksArticleData then skips the write and only reads what
                        // the cache already holds.
                        if (response.body() != null) {
                            list_Books.addAll(response.body());
                        }
                        new BooksArticleData().execute();
                    } catch (Exception e) {
                        Log.e("books1", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<List<CelibacyModel>> call, Throwable t) {
                    Log.e("error", "sdfsdf2");
                    try {
                        emptyTextView.setVisibility(View.VISIBLE);
                        layout_loading.setVisibility(View.GONE);
                        recycler_view_book.setVisibility(View.GONE);
                        // Connectivity is checked again to choose the message: if still online,
                        // the request itself failed, so the text says no data rather than no
                        // connection.
                        if (new ConnectionDetector(BookActivity.this).isConnectingToInternet()) {
                            emptyTextView.setText("No Data available.");
                        } else {
                            emptyTextView.setText("No Internet connection available.");
                        }
                    } catch (Exception e) {
                        Log.e("books2", e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("books3", e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the single notified book in T_BOOKS by language and id, then opens it in
     * DetailActivity instead of showing the list.
     */
    class getNotificationData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                db = myDatabase.getReadableDatabase();
                String id_dataToSearch;

                id_dataToSearch = "select DISTINCT books_id ," +
                        "books_title," +
                        "books_image_name," +
                        "books_desc," +
                        "books_pdf_name," +
                        "books_lang from T_BOOKS where books_lang=? and books_id =?";

                // Both values are bound as query arguments. String.valueOf turns a null extra into
                // the text "null" instead of throwing.
                Cursor c = db.rawQuery(id_dataToSearch, new String[]{String.valueOf(noti_lang), String.valueOf(noti_id)});
                Log.e("error", "error1");

                if (c.getCount() > 0) {
                    Log.e("error", "error2");

                    while (c.moveToNext()) {
                        CelibacyModel celibacyModel = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", c.getString(0) + "====" + c.getString(1) + "====" + c.getString(2) + "====" + c.getString(3) + "====" + c.getString(4) + "====" + c.getString(5) + "====");
                        celibacyModel.setId(c.getString(0));
                        celibacyModel.setTitle(c.getString(1));
                        celibacyModel.setImg_name(c.getString(2));
                        celibacyModel.setDescp(c.getString(3));
                        // Column 4 is books_pdf_name. It is stored in the audio_name field, which
                        // is where the pdfname extra is read from below.
                        celibacyModel.setAudio_name(c.getString(4));
                        celibacyModel.setLang(c.getString(5));
                        Log.e("PDF URL", c.getString(2));
                        list_Books.add(celibacyModel);
                    }
                }
                c.close();
            } catch (Exception e) {
                Log.e("books5", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                layout_loading.setVisibility(View.GONE);
                // Only the first matching row is used. With no match, the loading view is hidden
                // and the screen stays empty.
                if (list_Books.size() > 0) {
                    Intent mIntent = new Intent(BookActivity.this, DetailActivity.class);
                    mIntent.putExtra("id", list_Books.get(0).getId());
                    mIntent.putExtra("image_url", "http://content.example/Celibacy/public/cly_img/" + list_Books.get(0).getImg_name());
                    mIntent.putExtra("title", list_Books.get(0).getTitle());
                    mIntent.putExtra("Description", list_Books.get(0).getDescp());
                    // "1" marks the detail screen as opened from a notification, against the "0"
                    // that BrahmcharyaAdapter sends for list taps.
                    mIntent.putExtra("notiReturn", "1");
                    mIntent.putExtra("articleType", "books");
                    mIntent.putExtra("pdfname", list_Books.get(0).getAudio_name());
                    startActivity(mIntent);
                }
            } catch (Exception e) {
                Log.e("contact", e.toString());
            }
        }
    }

    /**
     * Stores freshly fetched rows, then rebuilds the list from the database, so the online and
     * offline paths display the same query result.
     */
    class BooksArticleData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An empty list means this run came from the offline path or an empty response, so
                // nothing is written and the existing cache is read as it is.
                if (list_Books.size() > 0) {
                    // The first-time flag and day are saved only when the write reports success,
                    // so a failed write leaves the offline path in its earlier state.
                    if (myDatabase.addBooksDetail(list_Books, "del")) {
                        celibacy_sps.setBooksData_FirstTime(true);
                        celibacy_sps.setBooksData_Day(dayOfMonth);
                    }

                    // Clearing here keeps the server rows from appearing twice once the query
                    // below adds the stored rows back.
                    list_Books.clear();
                }
            } catch (Exception e) {
                Log.e("books4", e.toString());
            }
            try {
                db = myDatabase.getReadableDatabase();
                String id_dataToSearch;
                // Casting the id to INTEGER makes ORDER BY, which refers to this alias, sort by
                // number. Ids 9, 10 and 2 come out as 10, 9, 2, where text order would give 9, 2,
                // 10. DISTINCT drops rows that are identical in all six columns.
                id_dataToSearch = "select DISTINCT CAST(books_id as INTEGER) AS books_id,books_title," +
                        "books_image_name," +
                        "books_desc," +
                        "books_pdf_name," +
                        "books_lang from T_BOOKS where books_lang=? ORDER BY books_id  DESC";

                // Filtered by the language saved now, so only that language's cached rows are
                // listed.
                Cursor c = db.rawQuery(id_dataToSearch, new String[]{celibacy_sps.getCelibacyLanguage()});
                Log.e("error", "error1");

                if (c.getCount() > 0) {
                    Log.e("error", "error2");

                    while (c.moveToNext()) {
                        CelibacyModel celibacyModel = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", c.getString(0) + "====" + c.getString(1) + "====" + c.getString(2) + "====" + c.getString(3) + "====" + c.getString(4) + "====" + c.getString(5) + "====");
                        celibacyModel.setId(c.getString(0));
                        celibacyModel.setTitle(c.getString(1));
                        celibacyModel.setImg_name(c.getString(2));
                        celibacyModel.setDescp(c.getString(3));
                        celibacyModel.setAudio_name(c.getString(4));
                        celibacyModel.setLang(c.getString(5));
                        Log.e("PDF URL", c.getString(2));
                        list_Books.add(celibacyModel);
                    }
                }
                c.close();
            } catch (Exception e) {
                Log.e("books5", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Runs on the main thread after the query, which is where the refilled list is
                // handed to the adapter; an empty result shows the empty view instead.
                layout_loading.setVisibility(View.GONE);
                if (list_Books.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    recycler_view_book.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setText("Data not found.");
                    recycler_view_book.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("books6", e.toString());
            }
        }
    }
}
