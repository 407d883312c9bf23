/*
 * Lists the importance articles in the saved app language, fetched from the web service when
 * online and read from the local SQLite table T_IMPORTANCE otherwise. onCreate either opens the
 * one article named by notification extras or chooses between the server and local paths. The
 * Retrofit callback fills list_Person and starts PersonArticleData, which saves those rows,
 * empties the list and refills it from the table. What the user sees is therefore always read from
 * the database. list_Person is shared by the callback, both tasks and the adapter, and each refill
 * reaches the screen only through notifyDataSetChanged.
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

public class PersonActivity extends BaseActivity {
    private ProgressDialog dialog;
    /**
     * Passed by reference to the adapter. It briefly holds fetched server rows, then the rows read
     * back from T_IMPORTANCE.
     */
    private List<CelibacyModel> list_Person;
    private CalibacyLocalDB myDatabase;
    private SQLiteDatabase db;
    private Celibacy_SPS celibacy_sps;
    private RecyclerView recycler_view_person;
    private LinearLayout layout_loading;
    private TextView emptyTextView;
    private BrahmcharyaAdapter mAdapter;
    /**
     * Read from the calendar in onCreate; dayOfMonth is saved as the importance data day once a
     * save succeeds.
     */
    private int dayOfMonth, monthOfYear, year;
    /**
     * Empty unless the intent carries an "id" extra. A non-empty noti_id makes onCreate show that
     * one article instead of the list.
     */
    private String noti_id = "", noti_lang = "";

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        celibacy_sps = new Celibacy_SPS(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The language extra is read only alongside "id"; when "noti_lang" is absent,
            // getString leaves noti_lang null.
            if (bundle.containsKey("id")) {
                noti_id = bundle.getString("id");
                noti_lang = bundle.getString("noti_lang");
            }//if
        }//if

        // An "english" value in any letter case selects the English title; every other stored
        // language selects the Hindi one.
        if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
            getSupportActionBar().setTitle("Importance of Celibacy");
        } else {
            getSupportActionBar().setTitle("ब्रह्मचर्य महिमा");
        }

        recycler_view_person = (RecyclerView) findViewById(R.id.recycler_view_person);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView = (TextView) findViewById(R.id.empty_view);

        list_Person = new ArrayList<>();


        recycler_view_person.setHasFixedSize(true);
        recycler_view_person.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_person.setLayoutManager(layoutManager);
        // The adapter keeps this exact list, so later code adds to and clears list_Person instead
        // of assigning a new list.
        mAdapter = new BrahmcharyaAdapter(PersonActivity.this, list_Person, "");
        recycler_view_person.setAdapter(mAdapter);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.....");
        dialog.setCancelable(false);

        myDatabase = new CalibacyLocalDB(this);
        // The date is captured before any task runs so the save step can store today's day of
        // month.
        final Calendar c = Calendar.getInstance();
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        monthOfYear = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);

        // A notification launch bypasses both the network and the list and fetches a single saved
        // article.
        if (!noti_id.isEmpty()) {
            new getNotificationData().execute();
        } else {
            // Put simply: online always means a server request, whatever the first-time flag says.
            // Offline means reading T_IMPORTANCE only when the flag records an earlier save, and
            // otherwise just a toast. For instance, flag false and offline stops at the first
            // branch with nothing loaded.
            if (!celibacy_sps.getImportanceData_FirstTime() && !new ConnectionDetector(PersonActivity.this).isConnectingToInternet()) {
                Toast.makeText(PersonActivity.this, "No internet connection available.", Toast.LENGTH_LONG).show();
            } else if (!celibacy_sps.getImportanceData_FirstTime() && new ConnectionDetector(PersonActivity.this).isConnectingToInternet()) {
                getImportanceDataFromServer();
            } else if (new ConnectionDetector(PersonActivity.this).isConnectingToInternet()) {
                getImportanceDataFromServer();
            } else {
                getDataFromLocal();
            }
        }
    }

    private void getDataFromLocal() {
        new PersonArticleData().execute();
    }

    /**
     * Builds the call for the current language and returns immediately. The outcome arrives in the
     * callback, which either passes rows to PersonArticleData or shows the empty view.
     */
    private void getImportanceDataFromServer() {
        try {
            Webservice_Handler service = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            Call<List<CelibacyModel>> call;
            if (celibacy_sps.getCelibacyLanguage().equalsIgnoreCase("english")) {
                call = service.getEnglishImportanceDetail();
            } else {
                call = service.getHindiImportanceDetail();
            }
            // enqueue performs the request in the background, and on Android Retrofit calls back
            // on the main thread, which lets these methods update views directly.
            call.enqueue(new Callback<List<CelibacyModel>>() {
                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    try {
                        // A null body, as Retrofit gives for an HTTP error status, adds nothing,
                        // so the task shows the saved rows or says that none were found.
                        if (response.body() != null) {
                            list_Person.addAll((List<CelibacyModel>) response.body());
                        }
                        // Launching the task after addAll is what lets its save step find the
                        // fetched rows; launched earlier, it would see an empty list and skip
                        // saving.
                        new PersonArticleData().execute();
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
                        recycler_view_person.setVisibility(View.GONE);
                        // Connectivity is checked anew when the failure arrives, to pick between
                        // the two messages.
                        if (new ConnectionDetector(PersonActivity.this).isConnectingToInternet()) {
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
     * Reads the single article matching noti_id and noti_lang and opens it in DetailActivity; this
     * path leaves the list on this screen unfilled.
     */
    class getNotificationData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                db = myDatabase.getReadableDatabase();
                // Both the language and the id must match. A null noti_lang passes through
                // String.valueOf as the text "null", which is the value bound.
                Cursor personCursor = db.rawQuery("select DISTINCT importance_id ,importance_title,importance_image_name,importance_desc,importance_lang from T_IMPORTANCE where importance_lang=? and importance_id =?", new String[]{String.valueOf(noti_lang), noti_id});
                Log.e("error", "error1");

                if (personCursor.getCount() > 0) {
                    Log.e("error", "error2");
                    // After DISTINCT removes rows identical in all five columns, each row becomes
                    // a model, though only the first one is opened.
                    while (personCursor.moveToNext()) {
                        CelibacyModel model = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", personCursor.getString(0) + "====" + personCursor.getString(1) + "====" + personCursor.getString(2) + "====" + personCursor.getString(3) + "====" + personCursor.getString(4) + "====");

                        model.setId(personCursor.getString(0));
                        model.setTitle(personCursor.getString(1));
                        model.setImg_name(personCursor.getString(2));
                        model.setDescp(personCursor.getString(3));
                        model.setLang(personCursor.getString(4));
                        Log.e("PDF URL", personCursor.getString(2));
                        list_Person.add(model);
                    }
                }
                personCursor.close();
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

                // If no row matched, nothing opens and this screen remains with only its loading
                // layout hidden.
                if (list_Person.size() > 0) {
                    Intent i = new Intent(PersonActivity.this, DetailActivity.class);
                    i.putExtra("id", list_Person.get(0).getId());
                    // The stored image name is appended to a fixed base path; a name "b.png"
                    // yields a URL ending in "cly_img/b.png".
                    String img_url = "http://content.example/Celibacy/public/cly_img/" + list_Person.get(0).getImg_name();
                    i.putExtra("image_url", img_url);
                    i.putExtra("title", list_Person.get(0).getTitle());
                    i.putExtra("Description", list_Person.get(0).getDescp());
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
     * Persists any rows waiting in list_Person, then reloads list_Person from T_IMPORTANCE for the
     * current language and displays it. The offline path also uses it; there the list is empty on
     * entry, so the save step does nothing.
     */
    class PersonArticleData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // An empty list means no fetch result, so the stored importance rows stay as they
                // are.
                if (list_Person.size() > 0) {
                    // The first-time flag and the save day are set only when the save reports
                    // success. The list is emptied regardless, so the read below starts clean. If
                    // the save throws, clearing is skipped and the read rows follow the fetched
                    // ones.
                    if (myDatabase.addImportanceDetail(list_Person, "del")) {
                        celibacy_sps.setImportanceData_FirstTime(true);
                        celibacy_sps.setImportanceData_Day(dayOfMonth);
                    }//if

                    list_Person.clear();
                }//if
            } catch (Exception e) {
                Log.e("tips4", e.toString());
            }

            try {
                db = myDatabase.getReadableDatabase();
                // Casting the id makes the sort numeric. ORDER BY picks up the aliased
                // importance_id, so ids 10 and 9 come out as 10 then 9; as text, "9" would precede
                // "10". The language value is bound exactly as stored in preferences.
                Cursor personCursor = db.rawQuery("select DISTINCT CAST(importance_id as INTEGER) AS importance_id,importance_title,importance_image_name,importance_desc,importance_lang from T_IMPORTANCE where importance_lang=? ORDER BY importance_id  DESC", new String[]{celibacy_sps.getCelibacyLanguage()});
                Log.e("error", "error1");

                if (personCursor.getCount() > 0) {
                    Log.e("error", "error2");
                    while (personCursor.moveToNext()) {
                        CelibacyModel model = new CelibacyModel();
                        Log.e("error", "error3");
                        Log.e("loggg", personCursor.getString(0) + "====" + personCursor.getString(1) + "====" + personCursor.getString(2) + "====" + personCursor.getString(3) + "====" + personCursor.getString(4) + "====");

                        // The cast column comes back through getString as decimal text, so the
                        // model id reads like "10".
                        model.setId(personCursor.getString(0));
                        model.setTitle(personCursor.getString(1));
                        model.setImg_name(personCursor.getString(2));
                        model.setDescp(personCursor.getString(3));
                        model.setLang(personCursor.getString(4));
                        Log.e("PDF URL", personCursor.getString(2));
                        list_Person.add(model);
                    }
                }
                personCursor.close();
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
                // The adapter is notified and the list shown only when rows were read; otherwise
                // the list is hidden and the empty view says no data was found.
                if (list_Person.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    recycler_view_person.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setText("Data not found.");
                    recycler_view_person.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("tips6", e.toString());
            }
        }

    }
}
