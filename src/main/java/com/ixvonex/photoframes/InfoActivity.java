/*
 * Runs the info screen: a banner ad, an interstitial ad loaded at start, and three text views
 * whose layout click handler is onClick, leading to rating, sharing and mail actions. The first
 * back press after the interstitial has loaded shows it, and the activity finishes when that ad is
 * closed; until it loads, back behaves as usual. The banner is paused, resumed and destroyed
 * together with the activity.
 */
package com.ixvonex.photoframes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class InfoActivity extends Activity {
    /**
     * Set in onCreate, which runs before any back press, so onBackPressed uses it without a null
     * check.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * on back pressed used to show the Ad with a call back to finish the activity.
     */
    @Override
    public void onBackPressed() {
        // isLoaded stays false until the ad request completes, so an early back press falls
        // through to the normal back handling.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd
                    .setAdListener(new AdListener() {

                        @Override
                        public final void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    /*
     * Click handler of the ui components declared in the layout.
     */
    public void onClick(View v) {
        // Called for views that name this method as their click handler in the layout; any other
        // id goes to default.
        switch (v.getId()) {
            case R.id.txt_rate_us:
                // The URI is the market string resource with this app's package name appended
                // directly after it.
                Uri uri = Uri.parse(getString(R.string.market)
                        + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the opened screen out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a task of its own.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the first URI, open the app_link resource plus the
                    // package name instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getResources().getString(R.string.app_link) + this.getPackageName())));
                }
                break;

            case R.id.txt_share:
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_link));
                    // The shared text is the app name, a newline, then the app_link resource
                    // followed by the package name.
                    share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.app_link) + getPackageName());
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.choose_one)));
                } catch (Exception e) {
                    // Any failure while building or starting the share chooser is only printed.
                    e.printStackTrace();
                }
                break;

            case R.id.txt_contact_us:
                // ACTION_SENDTO with the mail resource as data limits the chooser to apps that
                // handle that URI.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(getString(R.string.mail)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));

                break;

            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     * this method called on activity initialize, sets up the layout and
     * loads the banner and interstitial ads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // The banner requests an ad as soon as the layout is set.
        adView = findViewById(R.id.adViewInfo);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        // The ad unit id from the interSetting resource is set before loadAd, which the
        // interstitial needs to make its request.
        interstitialAd.setAdUnitId(this.getString(R.string.interSetting));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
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
     * @see android.app.Activity#onPause() called when application
     * goes to pause mode.
     */
    @Override
    public void onPause() {
        // The banner pauses before the activity pauses; onResume resumes it after the activity
        // resumes, the reverse order.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume() called when application
     * maximize from pause mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }
}
