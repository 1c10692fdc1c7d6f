/*
 * Robolectric tests of the main screen. They start MainActivity in one of three ways: online
 * against the local stub server, offline with a prepared cache, or with no server at all. They
 * then check what it caches, which labels it shows, how its progress dialog ends and which screens
 * its buttons start. The activity finishes loading on the main looper after setup, so tests drive
 * that looper with idleUntil before asserting. ScreensTest reuses cache and export from here.
 */
package it.lantator.app.android.capanne_in_pietra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs queued main-thread work every 10 ms until done holds or 30 seconds pass, then returns
     * done's final value. A caller's assertTrue therefore fails instead of hanging when the
     * condition never comes true.
     */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ImageView sfondo = (ImageView) activity.findViewById(R.id.sfondo);
        // The start counts as finished only once the sfondo image holds a bitmap other than the
        // placeholder.
        assertTrue(idleUntil(() -> sfondo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) sfondo.getDrawable()).getBitmap().getWidth() != 48)); // not the placeholder
        return activity;
    }

    private static MainActivity startOnline() throws Exception {
        HttpServer server = ApiServer.start(80);
        try {
            MainActivity activity = start();
            // Online, the progress dialog shown while loading must already be dismissed once the
            // screen is ready.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            return activity;
        } finally {
            server.stop(0);
        }
    }

    static MainActivity startOffline() throws Exception {
        offline();
        return start();
    }

    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the Wi-Fi network info leaves the shadow
        // ConnectivityManager with no network for the activity to find.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    static JSONObject export() throws Exception {
        return new JSONObject(ApiServer.export());
    }

    /** Fills the cache keys that these tests read, with what an online start puts there. */
    static ACache cache() throws Exception {
        JSONObject json = export();
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("menu", json.getJSONObject("menu"));
        cache.put("sentieri", json.getJSONArray("sentieri"));
        cache.put("condizioni_licenza", json.getString("condizioni_licenza"));
        // For info and passato_e_presente, only the first element of each array is stored, which
        // is what the online test expects under those keys.
        cache.put("info", json.getJSONArray("info").getJSONObject(0));
        cache.put("passato_e_presente", json.getJSONArray("passato_e_presente").getJSONObject(0));
        return cache;
    }

    private static void assertLabels(MainActivity activity, String language) throws Exception {
        JSONObject menu = export().getJSONObject("menu");
        // Labels map to menu keys out of order: textView shows terza, textView4 seconda, textView2
        // prima and textView55 quarta.
        assertEquals(menu.getString("terza_" + language), ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertEquals(menu.getString("seconda_" + language), ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
        assertEquals(menu.getString("prima_" + language), ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
        assertEquals(menu.getString("quarta_" + language), ((TextView) activity.findViewById(R.id.textView55)).getText().toString());
    }

    @Test
    public void onlineStartCachesTheExportAndShowsTheMenu() throws Exception {
        MainActivity activity = startOnline();
        JSONObject json = export();
        ACache cache = ACache.get(activity);
        assertEquals(json.getJSONArray("complessi").toString(), cache.getAsString("complessi"));
        assertEquals(json.getJSONArray("sentieri").toString(), cache.getAsString("sentieri"));
        // The export's paesaggio_agro array is stored under the key mostra, the same tipo that
        // menuOpensItsScreens expects for the third label.
        assertEquals(json.getJSONArray("paesaggio_agro").toString(), cache.getAsString("mostra"));
        assertEquals(json.getJSONObject("menu").toString(), cache.getAsString("menu"));
        assertEquals(json.getString("condizioni_licenza"), cache.getAsString("condizioni_licenza"));
        assertEquals(json.getJSONArray("passato_e_presente").getJSONObject(0).toString(), cache.getAsString("passato_e_presente"));
        assertEquals(json.getJSONArray("info").getJSONObject(0).toString(), cache.getAsString("info"));
        assertLabels(activity, "eng");
    }

    @Test
    @Config(qualifiers = "it")
    public void onlineStartInItalianShowsTheItalianLabels() throws Exception {
        assertLabels(startOnline(), "ita");
    }

    @Test
    public void offlineStartShowsTheMenuFromTheCache() throws Exception {
        offline();
        // This start, made before cache() runs, must get through with an empty cache; the second
        // start then reads the filled one.
        Robolectric.setupActivity(MainActivity.class); // nothing cached yet
        cache();
        MainActivity activity = start();
        // The offline notice is an Italian toast, even under the default English locale.
        assertEquals("Connessione ad internet assente.", ShadowToast.getTextOfLatestToast());
        assertLabels(activity, "eng");
    }

    @Test
    public void serverNotAnsweringDismissesTheProgressDialog() throws Exception {
        // No server is started, so the request fails; the dialog must still go away within
        // idleUntil's 30 seconds.
        Robolectric.setupActivity(MainActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(idleUntil(() -> !progress.isShowing()));
    }

    @Test
    public void leavingWhileLoadingDismissesTheProgressDialog() throws Exception {
        // A ServerSocket that is never accepted lets the connection through but never replies, so
        // the load stays pending. Destroying the activity must then close the dialog at once, with
        // no idling.
        try (ServerSocket silent = new ServerSocket(80)) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            controller.destroy();
            assertFalse(progress.isShowing());
        }
    }

    @Test
    public void menuOpensItsScreens() throws Exception {
        // The cache is filled before the offline start, because an offline start reads its menu
        // from it.
        ACache cache = cache();
        MainActivity activity = startOffline();
        int[] labels = {R.id.textView, R.id.textView4, R.id.textView2};
        String[] tipi = {"complessi", "sentieri", "mostra"};
        for (int i = 0; i < labels.length; i++) {
            activity.findViewById(labels[i]).performClick();
            // getNextStartedActivity takes intents off a queue in the order they were started, so
            // each click is checked against its own intent.
            Intent list = shadowOf(activity).getNextStartedActivity();
            assertEquals(ListaPuntiActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(tipi[i], list.getStringExtra("tipo"));
        }
        activity.findViewById(R.id.bot).performClick();
        assertEquals(cache.getAsString("info"), shadowOf(activity).getNextStartedActivity().getStringExtra("json"));
        activity.findViewById(R.id.textView55).performClick();
        assertEquals(cache.getAsString("passato_e_presente"), shadowOf(activity).getNextStartedActivity().getStringExtra("json"));
        activity.findViewById(R.id.sos).performClick();
        assertEquals(NumeriTelefonoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licenceButtonOpensTheCachedConditions() throws Exception {
        ACache cache = cache();
        MainActivity activity = startOffline();
        activity.findViewById(R.id.licenza).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CondizioniLicenzaActivity.class.getName(), intent.getComponent().getClassName());
        // The licence screen is built from the very intent the button sent, which follows the
        // click all the way to the HTML its WebView loads.
        CondizioniLicenzaActivity licence = Robolectric.buildActivity(CondizioniLicenzaActivity.class, intent).setup().get();
        assertEquals(cache.getAsString("condizioni_licenza"),
                shadowOf((android.webkit.WebView) licence.findViewById(R.id.textView10)).getLastLoadDataWithBaseURL().data);
    }
}
