/*
 * Drives the info screen under Robolectric: each test clicks a view by id and reads the next
 * intent that the shadow activity recorded, then checks its action or data. The rate test
 * registers fake apps in the shadow package manager, so intent resolution decides whether the
 * store link or the web link is started.
 */
package com.ixvonex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /**
     * A fresh activity is built and taken through its lifecycle for each test, because JUnit makes
     * a new instance of the class for every test method.
     */
    private final InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns null if the click started nothing, and it takes the intent off the queue, so a
        // second click reads only its own result.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers a fake activity that answers ACTION_VIEW in the DEFAULT category for one scheme,
     * so view intents with that scheme resolve; e.g. install("browser", "https") adds browser.Main
     * for https links.
     */
    private void install(String name, String scheme) throws Exception {
        ComponentName app = new ComponentName(name, name + ".Main");
        PackageManager pm = activity.getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(pm).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void rateOpensTheStoreOrTheWebPage() throws Exception {
        // No store app: starting the market link fails, so the web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // At this point only https has a handler, so the activity falls back to the web address.
        install("browser", "https");
        assertEquals("https://play.google.com/store/apps/details?id=com.ixvonex.photoframes",
                click(R.id.txt_rate_us).getDataString());

        // Once a market handler exists, the same click starts the store link instead, so the order
        // of the two installs matters.
        install("store", "market");
        assertEquals("market://details?id=com.ixvonex.photoframes", click(R.id.txt_rate_us).getDataString());
    }

    @Test
    public void shareAndContactOpenChoosers() {
        Intent share = click(R.id.txt_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and its text ends with the same
        // details query as the store links.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixvonex.photoframes"));

        Intent contact = click(R.id.txt_contact_us);
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        Intent mail = contact.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void backCloses() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
