/*
 * Fetches a list of audio tracks from a web service, shows them in a list, and streams a chosen
 * track through one shared MediaPlayer shown in a player card with previous, play/pause, next and
 * a seek bar. onCreate binds the views, asks for storage permission, starts the asynchronous fetch
 * and posts timedTask, which redraws the card every 500 ms from shared state. A track starts
 * through playAudio, which calls initMediaPlayer: it sets player_state to "load" and calls
 * prepareAsync, and onPrepared then starts playback and sets "play". The listeners, the buttons
 * and timedTask all read and write player_state, playIndex and isPlayerStarted, and onCompletion
 * moves on to the next track with wraparound.
 */
package com.ht.celibacy.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.celibacy.R;
import com.ht.celibacy.adapter.AudioAdapter;
import com.ht.celibacy.model.CelibacyModel;
import com.ht.celibacy.other.Celibacy_SPS;
import com.ht.celibacy.other.ConnectionDetector;
import com.ht.celibacy.other.Webservice_Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every player listener itself so initMediaPlayer can register this one object for each
 * callback, and the audio focus listener so the same object can be passed to requestAudioFocus and
 * abandonAudioFocus.
 */
public class AudioActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {
    //MediaPlayer
    private MediaPlayer mediaPlayer;


    // VIEWS
    private RecyclerView recycler_view_audio;
    /**
     * Visible until the web call answers; both onResponse and onFailure hide it.
     */
    private LinearLayout layout_loading;

    /**
     * Shown when the fetched list is empty or the call fails; its text is changed only in
     * onFailure.
     */
    private TextView emptyTextView;

    /**
     * Hidden by timedTask until a track has been started, and made visible by initMediaPlayer.
     */
    private CardView cardView_Music_Player;
    private TextView textView_audio_Title;
    private TextView textView_desc;
    private ImageView imageView_Previous;
    private ImageView imageView_Play_Pause;
    private ImageView imageView_Next;
    /**
     * Shown in place of the play/pause button while player_state is "load".
     */
    private ProgressBar progressBar_loadingsong;
    /**
     * Progress is kept in percent (0 to 100), and the buffering percent is drawn as its secondary
     * progress.
     */
    private SeekBar seekbar_player;


    /**
     * Filled once by the web response, and the adapter is given this same list; playIndex indexes
     * into it.
     */
    private List<CelibacyModel> list_Audio;


    //VARIABLES
    private String player_state="load";
    /**
     * -1 means no track has been chosen yet, and onCompletion checks it to stop instead of
     * advancing.
     */
    private int playIndex=-1;
    /**
     * Built while the activity is constructed on the main thread, so timedTask runs on that thread
     * and may touch views.
     */
    private Handler handler=new Handler();
    /**
     * Set true by initMediaPlayer and never set back to false in this class, so the card stays
     * managed once a track has started.
     */
    private boolean isPlayerStarted=false;
    /**
     * Read in onCreate for the language that chooses the typeface.
     */
    private Celibacy_SPS celibacy_SPS;


    /**
     * Set to 1 by onError for one specific error code and read once by the next onCompletion,
     * which resets it to 0.
     */
    private int errorCode=0;
    /**
     * Matched in onRequestPermissionsResult so that results for other requests are ignored.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 1;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        //SPS
        celibacy_SPS=new Celibacy_SPS(this);




        //   VIEWS
        cardView_Music_Player=(CardView)findViewById(R.id.cardView_Music_Player);
        textView_audio_Title=(TextView)findViewById(R.id.textView_audio_Title);
        textView_desc=(TextView)findViewById(R.id.textView_desc);
        imageView_Previous=(ImageView) findViewById(R.id.imageView_Previous);
        imageView_Play_Pause=(ImageView)findViewById(R.id.imageView_Play_Pause);
        progressBar_loadingsong=(ProgressBar)findViewById(R.id.progressBar_loadingsong);
        imageView_Next=(ImageView)findViewById(R.id.imageView_Next);
        seekbar_player=(SeekBar) findViewById(R.id.seekbar_player);
        recycler_view_audio=(RecyclerView)findViewById(R.id.recycler_view_audio);
        layout_loading=(LinearLayout) findViewById(R.id.layout_loading);
        emptyTextView = (TextView) findViewById(R.id.empty_view);


        //IMAGEVIEW BACK
        ImageView imageView_back=(ImageView)findViewById(R.id.imageView_back);

        //CLICK LISTENERS
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The permission request is asynchronous, so loading the list below does not wait for the
        // user's answer.
        askForStoragePermission();



        //SETTING TYPEFACE
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT && celibacy_SPS.getCelibacyLanguage().equalsIgnoreCase("hindi")){
            // Only on KitKat with the language set to hindi are the bundled Hindi font files used.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidHindi.ttf");
            textView_audio_Title.setTypeface(typeface);
            textView_desc.setTypeface(typeface);
        }
        else if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.KITKAT){
            // Every other API level gets calibri, while KitKat with any other language matches
            // neither branch and keeps the default typeface.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
            textView_audio_Title.setTypeface(typeface);
            textView_desc.setTypeface(typeface);
        }


        //SETTING LINEAR LAYOUT MANAGER TO RECYCLER VIEW AUDIO


            recycler_view_audio.setHasFixedSize(true);
            recycler_view_audio.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager= new LinearLayoutManager(this);
            recycler_view_audio.setLayoutManager(layoutManager);


            //INITIALIZE LIST_AUDIO
            list_Audio=new ArrayList<>();


        // Called only after list_Audio exists, because the response callback appends to it.
        getAudioData();


        imageView_Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToPrevious();
            }
        });

        imageView_Play_Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State "play" pauses; "pause" or "load" calls playMedia. The button is hidden
                // while the state is "load" and the card is hidden before any track starts, so in
                // normal use mediaPlayer already exists here.
                if(player_state.equalsIgnoreCase("play")){
                    pauseMedia();
                }
                else{
                    playMedia();
                }
            }
        });

        imageView_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToNext();
            }
        });


        seekbar_player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking is ignored while a track is still preparing, since it has no duration
                // yet.
                if (mediaPlayer!=null && !player_state.equalsIgnoreCase("load")){
                    try {
                        // Multiplies before dividing so integer division does not round the
                        // fraction to zero, e.g. a duration of 240000 ms and progress 25 give
                        // 240000 * 25 / 100 = 60000 ms.
                        int playPositionInMillisecconds = mediaPlayer.getDuration() * seekBar.getProgress() / 100;
                        mediaPlayer.seekTo(playPositionInMillisecconds);
                    }
                    catch(Exception ex){
                        Log.e("Error","error mps");
                    }
                }
            }
        });

        // Starts the refresh loop; each run posts itself again 500 ms later.
        handler.post(timedTask);
    }

    /**
     * Acts only on Android M and above when the permission is not yet granted. If the user was
     * already asked before, an explanation dialog appears first and the request follows its
     * dismissal; any exception is only logged.
     */
    public void askForStoragePermission(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("External Storage access needed");
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.setMessage("Please confirm storage access");

                        // Requesting on dismiss rather than on the OK button means the request
                        // follows however the dialog is closed.
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                requestPermissions(new String[]
                                        {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
                            }
                        });

                        builder.show();
                    } else {
                        // No explanation needed; request the permission
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST_STORAGE);
                    }
                }
            }
        }
        catch(Exception ex){
            Log.e("contact", "error");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            // Request for storage permission.
            try {
                // An empty grantResults array is treated like a denial and shows the toast; a
                // grant needs no further action.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted.

                } else {

                    // Permission request was denied.
                    Toast.makeText(this,"Storage permission required.", Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception ex){
                Log.e("contact","error");
            }
        }
    }



    /**
     * Releases the player before finishing so playback does not continue after the activity is
     * gone.
     */
    @Override
    public void onBackPressed() {
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        // Clearing the field lets onDestroy skip a second release of the same player.
        mediaPlayer=null;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving any other way, e.g. by rotation, also releases the player and stops the refresh.
        handler.removeCallbacks(timedTask);
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        // Gives back the audio focus that initMediaPlayer requests each time a track is loaded.
        super.onDestroy();
    }

    //GETTING AUDIO DATA
    private void getAudioData(){
        // Retrofit runs the call in the background and delivers onResponse and onFailure on the
        // main thread, so both callbacks may update views directly.
        try {
            // Always requests the Hindi audio list, whatever language was read in onCreate.
            Webservice_Handler webservice_handler=Webservice_Handler.retrofit.create(Webservice_Handler.class);
            retrofit2.Call<List<CelibacyModel>> responseCall = webservice_handler.getHindiAudioDetail();
            responseCall.enqueue(new retrofit2.Callback<List<CelibacyModel>>() {
                @Override
                public void onResponse(retrofit2.Call<List<CelibacyModel>> call, retrofit2.Response<List<CelibacyModel>> response) {
                    try{
                        layout_loading.setVisibility(View.GONE);
                        if (response.body() != null) {
                            list_Audio.addAll(response.body());
                        }
                        // An empty response, or none on an HTTP error status, hides the list and
                        // shows the empty view with its default text.
                        if (list_Audio.size() > 0) {
                            // The adapter is given this activity and the same list that playIndex
                            // indexes into.
                            AudioAdapter audioAdapter = new AudioAdapter(AudioActivity.this, list_Audio);
                            recycler_view_audio.setAdapter(audioAdapter);
                            recycler_view_audio.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.GONE);
                        } else {
                            recycler_view_audio.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }

                    }
                    catch(Exception ex){
                        Log.e("contact","error");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<List<CelibacyModel>> call, Throwable t) {
                    Log.e("error","sdfsdf2");
                    try{
                        emptyTextView.setVisibility(View.VISIBLE);
                        layout_loading.setVisibility(View.GONE);
                        recycler_view_audio.setVisibility(View.GONE);
                        // After a failure the empty view's message depends on whether the device
                        // reports a network connection.
                        ConnectionDetector detector=new ConnectionDetector(AudioActivity.this);
                        if(detector.isConnectingToInternet())
                            emptyTextView.setText("No Data available.");
                        else
                            emptyTextView.setText("No Internet connection available.");
                    }
                    catch(Exception ex){
                        Log.e("contact","error");
                    }
                }
            });
        }
        catch(Exception ex){
            Log.e("contact","error");
        }
    }




    //PLAY AUDIO
    public void playAudio(int index) {
        // Public entry point for starting a track by its position in list_Audio; all setup and
        // preparation happens in initMediaPlayer.
        initMediaPlayer(index);


    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only permanent loss of audio focus is handled, by pausing. Transient loss and regaining
        // focus are ignored, so playback does not resume by itself.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
                try{
                    pauseMedia();
                }
                catch(Exception ex ){
                    Log.e("Error","error mps");
                }
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering is reported in percent, the same 0 to 100 scale as the seek bar's progress.
        seekbar_player.setSecondaryProgress(percent);
    }
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false marks the info event as not handled.
        return false;
    }
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try{
            // Because onError returns false, the player calls this method after an error as well.
            // An errorCode of 1 therefore makes that error stop playback instead of skipping to
            // the next track.
            if(list_Audio==null || playIndex==-1 || errorCode==1){
                errorCode=0;
                stopMedia();
            }
            else if(list_Audio.size()>0){
                // Set to "load" before skipping so timedTask does not query the length or position
                // of the next track while it prepares.
                player_state="load";
                skipToNext();
            }
            else {
                stopMedia();
            }
        }
        catch(Exception ex){
            Log.e("Error","error mps");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only this one code raises the flag that onCompletion reads, and every other code clears
        // it.
        if(what==-38){
            errorCode=1;
        }
        else{
            errorCode=0;
        }
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);

                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);

                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);

                break;
        }
        // Returning false means the error is not handled here, so the player goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called once prepareAsync has finished, which is the point where start is allowed.
        playMedia();
    }



    //MEDIA PLAYER FUNCTIONS
    private void playMedia() {
        try{
            // The isPlaying check makes a repeated play a no-op. With no player yet, the exception
            // is caught and only logged.
            if (!mediaPlayer.isPlaying()) {
                player_state="play";
                mediaPlayer.start();
            }
        }
        catch(Exception ex){
            Log.e("Error","error mps");
        }
    }

    private void stopMedia() {
        try{
            // Unlike playMedia and pauseMedia, this method checks for a missing player explicitly.
            if (mediaPlayer == null) return;
            if (mediaPlayer.isPlaying()) {
                // After stop the player must be prepared again, so the state returns to "load".
                player_state="load";
                mediaPlayer.stop();
            }
        }
        catch(Exception ex){
            Log.e("Error","error mps");
        }


    }

    private void pauseMedia() {
        try {
            // Pauses only while playing, so a second tap or a focus loss while already paused
            // leaves the state unchanged.
            if (mediaPlayer.isPlaying()) {

                player_state = "pause";
                mediaPlayer.pause();

            }
        }
        catch(Exception ex){
            Log.e("error","pausemedia");
        }
    }

    private void resumeMedia() {
        try{
            if (!mediaPlayer.isPlaying()) {
                player_state="play";
                mediaPlayer.start();
            }
        }
        catch(Exception ex){
            Log.e("Error","error mps");
        }
    }




    // Refreshes the player card every 500 ms
    private Runnable timedTask=new Runnable() {
        @Override
        public void run() {

            try{
                // Until a track has started, only the card is hidden and nothing reads mediaPlayer
                // or playIndex.
                if(isPlayerStarted) {
                    imageView_Next.setVisibility(View.VISIBLE);
                    imageView_Previous.setVisibility(View.VISIBLE);
                    // A track still loading has no length or position yet: asking for them
                    // would put the player in its error state.
                    if (!player_state.equalsIgnoreCase("load")) {
                        int duration = mediaPlayer.getDuration();//get the duration of the audio
                        int current = mediaPlayer.getCurrentPosition();//current position of audio
                        // Shows the position as a percentage, e.g. 60000 ms into a 240000 ms track
                        // gives 6000000 / 240000 = 25.
                        seekbar_player.setProgress((current * 100) / duration);//set as a percentage
                    }
                    // Title and description are set again on every tick from the current
                    // playIndex, so a skip shows up within 500 ms.
                    textView_audio_Title.setText(list_Audio.get(playIndex).getTitle());
                    textView_desc.setText(Html.fromHtml(list_Audio.get(playIndex).getDescp()));

                    // Maps the state to the card: "load" shows the spinner, "play" shows the pause
                    // icon, and "pause" shows the play icon.
                    if(player_state.equalsIgnoreCase("load")){
                        progressBar_loadingsong.setVisibility(View.VISIBLE);
                        imageView_Play_Pause.setVisibility(View.GONE);

                    }
                    else if(player_state.equalsIgnoreCase("play")){
                        progressBar_loadingsong.setVisibility(View.GONE);
                        imageView_Play_Pause.setVisibility(View.VISIBLE);
                        imageView_Play_Pause.setImageResource(android.R.drawable.ic_media_pause);
                    }

                    else{
                        progressBar_loadingsong.setVisibility(View.GONE);
                        imageView_Play_Pause.setVisibility(View.VISIBLE);
                        imageView_Play_Pause.setImageResource(android.R.drawable.ic_media_play);
                    }
                }
                else{
                    cardView_Music_Player.setVisibility(View.GONE);
                }
                // Reposted only at the end of a run that did not throw, so an exception anywhere
                // above ends the refresh loop.
                handler.postDelayed(this, 500);
            }
            catch(Exception ex){
                Log.e("Error",""+ex.toString());
            }
        }
    };



    private void skipToNext(){
        try {
            // Wraps around at the end, e.g. with 5 tracks index 4 goes to 0, while index -1
            // (nothing chosen yet) simply becomes 0.
            if (playIndex == list_Audio.size() - 1) {
                //if last in playlist
                playIndex = 0;

            } else {
                //get next in playlist
                playIndex++;

            }
            // If no player exists yet, reset throws and the catch skips initMediaPlayer, although
            // playIndex has already moved.
            stopMedia();
            //reset mediaPlayer
            mediaPlayer.reset();
            initMediaPlayer(playIndex);
        }
        catch(Exception ex){
            Log.e("Error","error mps");
        }

    }

    private void skipToPrevious() {
        try{
            // Wraps to the end, e.g. with 5 tracks index 0 becomes 4.
            if (playIndex == 0) {
                //if first in playlist
                //set index to the last of audioList
                playIndex = list_Audio.size() - 1;
            } else {
                //get previous in playlist
                playIndex = playIndex - 1;
            }
            stopMedia();
            //reset mediaPlayer
            mediaPlayer.reset();
            initMediaPlayer(playIndex);
        }
        catch(Exception ex){
            Log.e("Error","error mps");
        }
    }





    private void initMediaPlayer(int index){
        // Initialize the media player
        try{
            // One player is reused for every track. It is created here on first use and again
            // after onBackPressed or onDestroy has released it and cleared the field.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // Listeners are set again on each call, which also covers a newly created player.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            //Reset so that the MediaPlayer is not pointing to another data source
            mediaPlayer.reset();


            // Audio focus is requested again for every track so that onAudioFocusChange keeps
            // receiving focus changes.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


            //set the index
            playIndex=index;
            // Showing the card and setting "load" makes timedTask draw the spinner until
            // onPrepared switches the state to "play".
            cardView_Music_Player.setVisibility(View.VISIBLE);
            isPlayerStarted=true;
            player_state="load";
        }
        catch(Exception ex){
            Log.e("Error","error mps");
        }
        // Kept in its own try so the data source is still set when the setup above has thrown; the
        // URL is the fixed base followed by the track's audio file name.
        try {
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse("http://audio-host.example/Celibacy/public/cly_audio/"+list_Audio.get(index).getAudio_name()));
            // Returns at once, and the result arrives later through onPrepared or onError.
            mediaPlayer.prepareAsync();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
