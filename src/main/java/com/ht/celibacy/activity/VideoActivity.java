/*
 * Fetches the video list from the server each time the screen opens and shows it in a vertical
 * list, with no local storage. onCreate sets the title by the saved language and starts
 * getVideoData. Its callback builds the adapter only once rows have arrived. A failed request or
 * an empty result shows the empty view instead.
 */
package com.ht.celibacy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.celibacy.R;
import com.ht.celibacy.adapter.VideoAdapter;
import com.ht.celibacy.model.CelibacyModel;
import com.ht.celibacy.other.Celibacy_SPS;
import com.ht.celibacy.other.ConnectionDetector;
import com.ht.celibacy.other.Webservice_Handler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoActivity extends BaseActivity {

    private RecyclerView recycler_view_video;
    /**
     * Filled only by the response callback; its size decides between the list and the empty view.
     */
    private List<CelibacyModel> list_Video;

    private LinearLayout layout_loading;
    private TextView emptyTextView;
    private Celibacy_SPS celibacy_SPS;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        celibacy_SPS = new Celibacy_SPS(VideoActivity.this);
        // Only the title follows the language setting; getVideoData requests the same video list
        // in every language.
        if(celibacy_SPS.getCelibacyLanguage().equalsIgnoreCase("english")){
            getSupportActionBar().setTitle("Video Library");
        }
        else{
            getSupportActionBar().setTitle("वीडियो");
        }


        recycler_view_video = (RecyclerView) findViewById(R.id.recycler_view_video);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView = (TextView) findViewById(R.id.empty_view);

        recycler_view_video.setHasFixedSize(true);
        recycler_view_video.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_video.setLayoutManager(mLayoutManager);

        list_Video = new ArrayList<>();

        // No connectivity check is made first; offline, the request fails and onFailure shows the
        // internet message.
        getVideoData();
    }


    private void getVideoData(){

        try {
            Webservice_Handler webservice_handler = Webservice_Handler.retrofit.create(Webservice_Handler.class);
            // getHindiVideoDetail is used whatever language is saved.
            Call<List<CelibacyModel>> call = webservice_handler.getHindiVideoDetail();

            call.enqueue(new Callback<List<CelibacyModel>>() {

                @Override
                public void onResponse(Call<List<CelibacyModel>> call, Response<List<CelibacyModel>> response) {
                    try {
                        // Loading is hidden before the body is read. A null body, as on an HTTP
                        // error status, adds nothing, so the empty view shows.
                        layout_loading.setVisibility(View.GONE);
                        if (response.body() != null) {
                            list_Video.addAll(response.body());
                        }
                        if (list_Video.size() > 0) {
                            // The adapter is created here rather than in onCreate, so the
                            // RecyclerView has no adapter until a non-empty response arrives.
                            VideoAdapter adapter = new VideoAdapter(VideoActivity.this, list_Video);
                            recycler_view_video.setAdapter(adapter);
                            recycler_view_video.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.GONE);
                        } else {
                            // The empty view keeps its layout text here, unlike the failure path,
                            // which sets one.
                            recycler_view_video.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                        Log.e("contact","error");
                    }
                }

                @Override
                public void onFailure(Call<List<CelibacyModel>> call, Throwable t) {
                    Log.e("error","sdfsdf2");
                    try {
                        // The text depends on whether a connection exists when the failure is
                        // reported: "No Data available." when connected, an internet message
                        // otherwise.
                        emptyTextView.setVisibility(View.VISIBLE);
                        layout_loading.setVisibility(View.GONE);
                        recycler_view_video.setVisibility(View.GONE);
                        if (new ConnectionDetector(VideoActivity.this).isConnectingToInternet()) {
                            emptyTextView.setText("No Data available.");
                        } else {
                            emptyTextView.setText("No Internet connection available.");
                        }
                    }catch (Exception e){
                        Log.e("contact","error");
                    }
                }
            });
        }catch (Exception e){
            // A failure while building or enqueueing the call is only logged, leaving the loading
            // layout on screen.
            Log.e("contact","error");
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
}
