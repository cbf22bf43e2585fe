/*
 * Checks under Robolectric how AdjustHelper keeps Adjust attribution: saving it to a file and
 * reading it back as an object or as JSON, converting it to JSON with empty strings for missing
 * values, and storing it beside key-value pairs in a database. A fresh AppActivity is built before
 * each test. A spy subclass catches the database the helper opens, and the ad-id lookup is run on
 * a worker thread.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.adjust.sdk.AdjustAttribution;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustHelperTest {
    private AppActivity activity;

    @Before
    public void launch() {
        // setup() runs onCreate, so AppActivity.getContext returns this activity during the test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Derives adid from the token, so tok1 gives adid-tok1. Campaign and currency are fixed, so
     * assertions can tell which attribution was kept.
     */
    private static AdjustAttribution attribution(String trackerToken, String network, double costAmount) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = trackerToken;
        attribution.network = network;
        attribution.campaign = "spring";
        attribution.adid = "adid-" + trackerToken;
        attribution.costAmount = costAmount;
        attribution.costCurrency = "USD";
        return attribution;
    }

    @Test
    public void attributionFromAdjustIsSavedAndReadBack() throws Exception {
        // Nothing has been saved yet, so the object is null and the JSON is an empty string.
        assertNull(AdjustHelper.getAdjustAttribution());
        assertEquals("", AdjustHelper.getAdjustAttributionJson());

        AdjustHelper.onAttributionChanged(attribution("tok1", "Organic", 1.5));
        // A second report does not replace the first: the reads below still show tok1, Organic and
        // 1.5.
        AdjustHelper.onAttributionChanged(attribution("tok2", "Facebook", 2.5));

        AdjustAttribution saved = AdjustHelper.getAdjustAttribution();
        assertEquals("tok1", saved.trackerToken);
        assertEquals("Organic", saved.network);
        assertEquals("adid-tok1", saved.adid);
        // The JSON uses snake_case keys such as tracker_token and cost_amount, not the field
        // names.
        JSONObject json = new JSONObject(AdjustHelper.getAdjustAttributionJson());
        assertEquals("tok1", json.getString("tracker_token"));
        assertEquals(1.5, json.getDouble("cost_amount"), 0);
        assertEquals("USD", json.getString("cost_currency"));
    }

    @Test
    public void attributionJsonHasEveryKeyWithMissingOrNaNValuesEmpty() throws Exception {
        // A null token, a null network and a NaN cost test how missing values are written.
        JSONObject json = AdjustHelper.attributionToJson(attribution(null, null, Double.NaN));

        // All eleven keys appear even with null fields. Null strings and NaN become empty strings,
        // while a set field like campaign keeps its value.
        assertEquals(11, json.length());
        assertEquals("", json.getString("tracker_token"));
        assertEquals("", json.getString("click_label"));
        assertEquals("", json.getString("cost_amount"));
        assertEquals("spring", json.getString("campaign"));
    }

    @Test
    public void unreadableSavedAttributionGivesNull() {
        // Puts text that is not JSON into the file the helper reads, in the activity's files
        // directory, so that parsing fails.
        BaseGameUtils.writeToFile("adjustAttribution.txt", activity.getFilesDir().getPath(), "not json", false);

        // A parse failure gives null and an empty JSON string instead of an exception.
        assertNull(AdjustHelper.getAdjustAttribution());
        assertEquals("", AdjustHelper.getAdjustAttributionJson());
    }

    @Test
    public void keyValuesAndAttributionAreStoredInTheDatabase() {
        // The database holds no attribution before one is written.
        assertNull(AdjustHelper.readFromDataBase());
        AdjustHelper.writeToDataBase("k1", "v1");
        AdjustHelper.writeToDataBase("k2", "v2");
        // Writing k1 a second time replaces its value, so reading k1 gives v1b.
        AdjustHelper.writeToDataBase("k1", "v1b");
        // The attribution overload stores the object beside the plain pairs, and readFromDataBase
        // with no argument reads it back.
        AdjustHelper.writeToDataBase(attribution("tok3", "Google", 3.0));

        assertEquals("v1b", AdjustHelper.readFromDataBase("k1"));
        assertEquals("v2", AdjustHelper.readFromDataBase("k2"));
        // A key that was never written gives null.
        assertNull(AdjustHelper.readFromDataBase("missing"));
        AdjustAttribution stored = AdjustHelper.readFromDataBase();
        assertEquals("tok3", stored.trackerToken);
        assertEquals("Google", stored.network);
        assertEquals("adid-tok3", stored.adid);
        assertEquals(3.0, stored.costAmount, 0);
    }

    /**
     * Records the database the activity opens, so a test can check afterwards whether it was
     * closed.
     */
    public static class DatabaseSpyActivity extends AppActivity {
        SQLiteDatabase opened;

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            return opened = super.openOrCreateDatabase(name, mode, factory);
        }
    }

    @Test
    public void readingAMissingKeyClosesTheDatabase() {
        // The spy is the activity built for this test, and its override is what records the
        // database the helper opens.
        DatabaseSpyActivity spy = Robolectric.buildActivity(DatabaseSpyActivity.class).setup().get();

        assertNull(AdjustHelper.readFromDataBase("missing"));
        // The database must be closed even when the key is not found.
        assertFalse(spy.opened.isOpen());
    }

    @Test
    public void googleAdIdIsNullWithoutPlayServices() throws Exception {
        Callable<String> lookUp = AdjustHelper::getGoogleAdId;

        // The lookup runs on a worker thread. Without Google Play services in the test
        // environment, it gives null.
        assertNull(Executors.newSingleThreadExecutor().submit(lookUp).get());
    }
}
