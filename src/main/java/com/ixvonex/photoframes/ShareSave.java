/*
 * Shows a saved image and a list of share targets, then sends the image to the chosen target. The
 * file path arrives as an intent extra, is displayed through the ImageLoader singleton, and on
 * each tap is turned into a FileProvider content URI. Rows 0 and 5 build ACTION_SEND intents here,
 * the first bound to one package and the last sent through a chooser, while rows 1 to 4 pass the
 * text, the URI list and a package name to ShareUtils. The order of entries in shareItems must
 * match the case labels in the click switch. A banner ad follows the activity lifecycle.
 */
package com.ixvonex.photoframes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvonex.photoframes.filters.ShareUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ShareSave extends AppCompatActivity {

    private ListView shareList;
    private IconListAdapter shareAdapter;
    private ArrayList<IconItem> shareItems = new ArrayList<IconItem>();
    /**
     * Cleared and refilled with one URI on each tap, so index 0 is always the current file.
     */
    ArrayList<Uri> shareUris = new ArrayList<Uri>();
    String filePath;
    private AdView adView;
    private ImageView saveView;

    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_save);

        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra(getString(R.string.name));
        }

        this.imageLoader = ImageLoader.getInstance();
        // The loader is a shared singleton and must be initialized before displayImage; here it
        // uses the default configuration for this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        saveView = findViewById(R.id.save);
        shareList = findViewById(R.id.share);

        imageLoader.displayImage("file://" + filePath, new ImageViewAware(saveView), null, null);

        // Positions in this list are the case labels in the click switch, 0 to 5 in this order.
        shareItems.add(new IconItem(R.drawable.ic_instagram, getResources().getString(R.string.instagram)));
        shareItems.add(new IconItem(R.drawable.ic_facebook, getResources().getString(R.string.facebook)));
        shareItems.add(new IconItem(R.drawable.ic_whatsapp, getResources().getString(R.string.whatspp)));
        shareItems.add(new IconItem(R.drawable.ic_messenger, getResources().getString(R.string.mesagnger)));
        shareItems.add(new IconItem(R.drawable.ic_hike, getResources().getString(R.string.hike)));
        shareItems.add(new IconItem(R.drawable.ic_more, getResources().getString(R.string.other)));

        shareAdapter = new IconListAdapter(shareItems, ShareSave.this);
        shareList.setAdapter(shareAdapter);

        shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A FileProvider content Uri, which the receiving app may read; a file Uri would
                // be refused when the intent leaves the app.
                shareUris.clear();
                // The authority resource must match a FileProvider declared for the app, and the
                // file must lie under a path that provider exposes, or getUriForFile throws.
                shareUris.add(FileProvider.getUriForFile(ShareSave.this, getResources().getString(R.string.authority), new File(filePath)));
                // The share text is the msg resource, a newline, then the app_link resource with
                // the package name appended.
                final String extra = getString(R.string.msg) + "\n"
                        + getResources().getString(R.string.app_link) + getPackageName();

                switch (position) {
                    case 0: {
                        // Row 0 is handled here rather than by ShareUtils; setPackage restricts
                        // delivery to the package named in the str_i resource.
                        String targetPackage = getString(R.string.str_i);
                        try {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, extra);
                            shareIntent.setType("text/plain");
                            shareIntent.setPackage(targetPackage);
                            // This later setType replaces text/plain, so the intent is sent as
                            // image/jpeg carrying both the text and the stream.
                            shareIntent.setType("image/jpeg");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
                            // If that package is not installed, startActivity throws
                            // ActivityNotFoundException, which the catch below absorbs.
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            // sharing is skipped when the intent cannot be started
                        }
                        break;
                    }
                    case 1:
                        // Rows 1 to 4 differ only in the package-name string resource passed to
                        // ShareUtils.
                        ShareUtils.shareWithApp(ShareSave.this, extra, shareUris, getString(R.string.str_fb));
                        break;
                    case 2:
                        ShareUtils.shareWithApp(ShareSave.this, extra, shareUris, getString(R.string.str_whats));
                        break;
                    case 3:
                        ShareUtils.shareWithApp(ShareSave.this, extra, shareUris, getString(R.string.str_fb1));
                        break;
                    case 4:
                        ShareUtils.shareWithApp(ShareSave.this, extra, shareUris, getString(R.string.str_h));
                        break;
                    case 5: {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, extra);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
                        // With no package set, the chooser lists every app that accepts an
                        // image/jpeg ACTION_SEND.
                        startActivity(Intent.createChooser(shareIntent, "Share to"));
                        break;
                    }
                }

            }
        });

        // The banner ad is requested after the share list is set up.
        adView = findViewById(R.id.adViewShare);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy() this method called on activity
     * destroy, releases the banner ad.
     */
    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.FragmentActivity#onPause() called when application
     * goes to pause mode.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.FragmentActivity#onResume() called when application
     * maximize from pause mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

}
