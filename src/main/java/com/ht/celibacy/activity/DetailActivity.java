/*
 * Shows one article passed in through intent extras: a collapsing toolbar with a header image, a
 * title, and an HTML description with clickable links, plus share and download actions. onCreate
 * first asks for storage write permission, then picks a typeface and text size from the saved
 * language and the platform level, then reads the extras and attaches the click handlers. The
 * answer to the permission request comes back in onRequestPermissionsResult under
 * PERMISSION_REQUEST_STORAGE. The notiReturn field is shared by the back icon and the system back
 * key. It decides whether leaving simply finishes this screen or relaunches MainActivity as the
 * root of a new task.
 */
package com.ht.celibacy.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ht.celibacy.R;
import com.ht.celibacy.other.Celibacy_SPS;
import com.ht.celibacy.other.ConnectionDetector;
import com.ht.celibacy.other.DownloadService;

public class DetailActivity extends BaseActivity {
    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult; any other request code is ignored there.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 1;
    private LinearLayout layout_Download;
    private String strTitle, strDescription, pdf;
    /**
     * "1" means leaving this screen must rebuild MainActivity instead of returning to the previous
     * screen. It defaults to "0" and is overwritten from the extras in onCreate.
     */
    private String notiReturn = "0";
    String strImageUrl;
    /**
     * Holds the "articleType" extra. The value "books", in any case, makes the download action
     * open a link instead of starting DownloadService.
     */
    String articleType = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Celibacy_SPS sps = new Celibacy_SPS(DetailActivity.this);
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // A transparent expanded title hides the toolbar title while the image is fully expanded,
        // so the title shows only once the bar collapses; tvTitle shows it in the body meanwhile.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        final ImageView iv_back = (ImageView) findViewById(R.id.imageView_back);
        final ImageView imageView = (ImageView) findViewById(R.id.expandedImage);
        final TextView tvTitle = (TextView) findViewById(R.id.textView_title);
        final TextView tvDescription = (TextView) findViewById(R.id.textView_description);
        LinearLayout layout_Share = (LinearLayout) findViewById(R.id.layout_share);
        layout_Download = (LinearLayout) findViewById(R.id.layout_Download);

        // Runs before the content is filled so the prompt appears on entry. It returns at once
        // below API 23 or when the permission is already granted.
        askForStoragePermission();

        // Branch order matters. Hindi on exactly API 19 gets one font at default sizes, and Hindi
        // on any other level gets another font with 30sp title and 25sp description. Non-Hindi on
        // any level but 19 gets a third font on the two text views only, and non-Hindi on API 19
        // keeps the default fonts. Example: Hindi on API 21 fails the first test and takes the
        // second branch.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && sps.getCelibacyLanguage().equalsIgnoreCase("hindi")) {
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/DroidHindi.ttf");
            tvTitle.setTypeface(myCustomFont);
            tvDescription.setTypeface(myCustomFont);
            collapsingToolbarLayout.setExpandedTitleTypeface(myCustomFont);

        } else if (sps.getCelibacyLanguage().equalsIgnoreCase("hindi")) {
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/UtsaahRegular.ttf");
            tvTitle.setTypeface(myCustomFont);
            tvDescription.setTypeface(myCustomFont);
            collapsingToolbarLayout.setExpandedTitleTypeface(myCustomFont);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

        } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
            tvTitle.setTypeface(myCustomFont);
            tvDescription.setTypeface(myCustomFont);

        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so it sees the value set from the extras
                // further down even though this listener is attached first. With "1", CLEAR_TOP
                // plus NEW_TASK puts MainActivity under the user; otherwise the screen just
                // closes.
                if (notiReturn.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        // Without extras, nothing is filled in and no share or download handler is attached; only
        // an error is logged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            articleType = extras.getString("articleType", "");
            // Only "articleType", "notiReturn" and "pdfname" have fallbacks; the other keys give
            // null when missing.
            notiReturn = extras.getString("notiReturn", "0");
            extras.getString("id");
            strImageUrl = extras.getString("image_url");
            strTitle = extras.getString("title");
            strDescription = extras.getString("Description");
            pdf = extras.getString("pdfname", "");

            Log.e("eror", pdf);

            collapsingToolbarLayout.setTitle(strTitle);
            tvTitle.setText(strTitle);
            // From API 24 the flagged form is used; FROM_HTML_MODE_LEGACY keeps the block spacing
            // that the one-argument form gives below that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvDescription.setText(Html.fromHtml(strDescription, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvDescription.setText(Html.fromHtml(strDescription));
            }

            // Makes the anchor spans produced by Html.fromHtml respond to taps.
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

            // The loading GIF shows as a thumbnail while the full image loads, and again if
            // loading fails. DiskCacheStrategy.SOURCE caches the original download on disk.
            Glide.with(DetailActivity.this)
                    .load(strImageUrl)
                    .thumbnail(Glide.with(DetailActivity.this).load(R.drawable.loading_gif))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.loading_gif)
                    .into(imageView);

            layout_Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        ConnectionDetector cd = new ConnectionDetector(DetailActivity.this);
                        if (cd.isConnectingToInternet()) {
                            // Sharing is offered only when ConnectionDetector reports a
                            // connection. The shared text is a fixed header, then the title, then
                            // the description with its HTML tags stripped.
                            String content = Html.fromHtml(strDescription).toString();

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Celibacy");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n\nArticle is shared through Celibacy App\n\nTo read more articles download app now: \n\nhttps://play.google.com/store/apps/details?id=com.ht.celibacy \n\n" + strTitle + "\n\n" + content);
                            startActivity(Intent.createChooser(sharingIntent, "Share Article"));

                        } else {
                            Toast.makeText(DetailActivity.this, "No internet connection available.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Any failure while building or starting the share is only logged.
                        Log.e("Error",e.toString());
                    }

                }
            });

            layout_Download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Books open a remote file named by the "pdfname" extra in whatever app
                        // handles ACTION_VIEW, with no connectivity check. Every other type first
                        // checks connectivity, then hands strImageUrl to DownloadService as an
                        // "image" download with an empty title.
                        if (articleType.equalsIgnoreCase("books")) {
                            String url = "http://files.example/Celibacy/public/cly_audio/" + pdf;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        } else {
                            ConnectionDetector cd = new ConnectionDetector(DetailActivity.this);
                            if (cd.isConnectingToInternet()) {
                                Log.e("download pdf ", strImageUrl);
                                Intent mIntent = new Intent(DetailActivity.this, DownloadService.class);
                                mIntent.putExtra("URL", strImageUrl);
                                mIntent.putExtra("title", "");
                                mIntent.putExtra("TYPE", "image");
                                startService(mIntent);
                            } else {
                                Toast.makeText(DetailActivity.this, "No internet connection available.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception E) {

                    }
                }
            });
        }
        else {
            Log.e("error", "null");
        }

    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon: "1" rebuilds MainActivity as a new task root, and anything
        // else takes the normal back navigation.
        if (notiReturn.equalsIgnoreCase("1")) {
            Intent intent = new Intent(DetailActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Acts only on API 23 and above, and only when WRITE_EXTERNAL_STORAGE is not yet granted. If
     * the system says a rationale should be shown, a dialog explains first, and the request fires
     * when that dialog is dismissed in any way, not only by OK. Otherwise the request goes out
     * directly, and the result arrives in onRequestPermissionsResult.
     */
    public void askForStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("External Storage access needed");
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.setMessage("Please confirm storage access");

                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            // Tells lint that requestPermissions needs API 23; the SDK check in
                            // the enclosing method already keeps this code below that level from
                            // running.
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
                            }

                        });
                        builder.show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("contact", "error");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE:
                try {
                    // A grant needs no further action. A denial, or an empty result array from an
                    // interrupted request, shows a long toast.
                    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    } else {
                        Toast.makeText(DetailActivity.this, "Storage permission required.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("contact", "error");
                }
                break;
        }
    }

}
