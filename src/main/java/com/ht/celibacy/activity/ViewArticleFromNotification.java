/*
 * Opens the item named by a notification. It fetches the record by id from the server, then
 * forwards to a screen chosen by the notification's category. onCreate reads the "id" and "cat_id"
 * extras and calls getDataFromServer only when a connection exists. The callback picks the video
 * player for category "2" or DetailActivity for "3" to "8", finishing this screen after either.
 * Back and home both go to MainActivity and finish, instead of returning to the previous screen.
 */
package com.ht.celibacy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.celibacy.R;
import com.ht.celibacy.model.CelibacyModel;
import com.ht.celibacy.other.ConnectionDetector;
import com.ht.celibacy.other.Webservice_Handler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewArticleFromNotification extends AppCompatActivity {
    /**
     * Null when the intent has no "id" extra; string concatenation then puts the text "null" at
     * the end of the request address.
     */
    private String noti_id;
    /**
     * Compared as text against "1" to "8"; a null value throws in the callback and is caught
     * there, showing the empty view.
     */
    private String noti_cat_id;
    private List<CelibacyModel> list_article;
    private LinearLayout layout_loading;
    private TextView emptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_article_from_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notification");

        Bundle b = getIntent().getExtras();   //get notification extras
        if (b != null && b.containsKey("id")) {
            noti_id = b.getString("id");
            noti_cat_id = b.getString("cat_id");
        }
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView=(TextView)findViewById(R.id.empty_view);
        list_article=new ArrayList<>();

        // With no connection, no request is made and the empty view shows with its layout text.
        if(new ConnectionDetector(ViewArticleFromNotification.this).isConnectingToInternet()) {
            getDataFromServer();
        }else{
            emptyTextView.setVisibility(View.VISIBLE);
            layout_loading.setVisibility(View.GONE);
        }

    }

    private void getDataFromServer() {
        try {
            Webservice_Handler webservice_handler = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            Call<List<CelibacyModel>> call;
            // The full address is built here from a fixed base plus the notification id, rather
            // than from a path on the Retrofit service.
            call = webservice_handler.getNotificationData("http://celibacy-app.example/Celibacy/searcharticle/" + noti_id);
            call.enqueue(new Callback<List<CelibacyModel>>() {

                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    // Loading is hidden before any parsing, so it goes away on every response.
                    layout_loading.setVisibility(View.GONE);
                    try {
                        // A null body, as on an HTTP error status, makes addAll throw, and the
                        // catch below shows the empty view.
                        list_article.addAll(response.body());
                        Log.e("Data", response.body().toString());
                        if (list_article.size() > 0) {
                            // Category "1" opens nothing and shows the empty view even though data
                            // arrived. A category outside "1" to "8" leaves the screen blank with
                            // loading hidden.
                            if (noti_cat_id.equalsIgnoreCase("1")) {
                                emptyTextView.setVisibility(View.VISIBLE);
                                layout_loading.setVisibility(View.GONE);
                            } else if (noti_cat_id.equalsIgnoreCase("2")) {
                                Intent mIntent = new Intent(ViewArticleFromNotification.this, ViewVideoActivity.class);
                                // Only the first record is used; its video id goes to the player,
                                // with screen "1" passed alongside.
                                mIntent.putExtra("urlCode", list_article.get(0).getVideo_id());
                                mIntent.putExtra("screen", "1");
                                startActivity(mIntent);
                                finish();
                            } else if (noti_cat_id.equalsIgnoreCase("3") || noti_cat_id.equalsIgnoreCase("4") ||
                                    noti_cat_id.equalsIgnoreCase("5") || noti_cat_id.equalsIgnoreCase("6") ||
                                    noti_cat_id.equalsIgnoreCase("7") || noti_cat_id.equalsIgnoreCase("8")) {
                                String articleType = "";
                                // Of categories "3" to "8", only "8" sends an article type,
                                // "books"; the rest send an empty one.
                                if (noti_cat_id.equalsIgnoreCase("8")) {
                                    articleType = "books";
                                }
                                Intent mIntent = new Intent(ViewArticleFromNotification.this, DetailActivity.class);
                                mIntent.putExtra("id", list_article.get(0).getId());
                                mIntent.putExtra("image_url", "http://celibacy-app.example/Celibacy/public/cly_img/" + list_article.get(0).getImg_name());
                                mIntent.putExtra("title", list_article.get(0).getTitle());
                                mIntent.putExtra("Description", list_article.get(0).getDescp());
                                mIntent.putExtra("notiReturn", "1");
                                mIntent.putExtra("articleType", articleType);
                                // The PDF name extra is taken from the record's audio name field.
                                mIntent.putExtra("pdfname", list_article.get(0).getAudio_name());
                                startActivity(mIntent);
                                finish();
                            }
                        } else {
                            emptyTextView.setText("Data not found.");
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        emptyTextView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<CelibacyModel>> call, Throwable t) {
                    Log.e("error", "sdfsdf2");
                    try {
                        emptyTextView.setVisibility(View.VISIBLE);
                        layout_loading.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e("contact", e.toString());
                    }
                }
            });
        }catch (Exception e){
            Log.e("contact", e.toString());
            emptyTextView.setVisibility(View.VISIBLE);
            layout_loading.setVisibility(View.GONE);
        }
    }


    /**
     * Back opens MainActivity and finishes, so leaving a notification screen lands on the main
     * screen rather than wherever the app was.
     */
    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    private void openMainActivity(){
        Intent mIntent=new Intent(ViewArticleFromNotification.this,MainActivity.class);
        startActivity(mIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home :
                openMainActivity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
