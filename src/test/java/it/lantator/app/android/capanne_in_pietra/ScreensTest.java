/*
 * Robolectric tests of the secondary screens: the point list, point detail, gallery, trail map,
 * text page and emergency numbers. Expected data is read straight from the stub server's export,
 * and screens that read the cache get it from MainActivityTest.cache(). The detail and gallery
 * screens take their point from static json fields rather than from the intent, so tests set those
 * fields before starting them.
 */
package it.lantator.app.android.capanne_in_pietra;

import static it.lantator.app.android.capanne_in_pietra.MainActivityTest.cache;
import static it.lantator.app.android.capanne_in_pietra.MainActivityTest.export;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static <T extends Activity> T start(Class<T> screen, String extra, String value) {
        // Builds the screen with a single string extra and runs it through setup to the resumed
        // state.
        return Robolectric.buildActivity(screen, new Intent().putExtra(extra, value)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String html(Activity activity, int id) {
        // Returns the HTML last passed to the WebView's loadDataWithBaseURL, as its shadow
        // recorded it.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void listShowsThePointsAndOpensTheTappedOne() throws Exception {
        // Before cache() runs, the list must come up empty rather than fail; after it, the same
        // tipo lists both sentieri rows.
        assertEquals(0, ((ListView) start(ListaPuntiActivity.class, "tipo", "sentieri").findViewById(R.id.lista)).getCount());
        cache();
        JSONArray sentieri = export().getJSONArray("sentieri");
        ListaPuntiActivity activity = start(ListaPuntiActivity.class, "tipo", "sentieri");
        ListView lista = (ListView) activity.findViewById(R.id.lista);
        // Robolectric runs no layout pass, so the row views exist only after populateItems.
        shadowOf(lista).populateItems();
        assertEquals(2, lista.getChildCount());
        // Each row is cast straight to TextView, so the row layout's root must be the nome view;
        // the default locale shows nome_eng.
        for (int i = 0; i < 2; i++)
            assertEquals(sentieri.getJSONObject(i).getString("nome_eng"), ((TextView) lista.getChildAt(i)).getText().toString());
        shadowOf(lista).performItemClick(1);
        assertEquals(DettaglioPuntoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tap hands the point to the detail screen through the static
        // DettaglioPuntoActivity.json, not through the intent.
        assertEquals(sentieri.getJSONObject(1).toString(), DettaglioPuntoActivity.json);
    }

    @Test
    public void detailShowsThePointWithItsPhotosMapAndGallery() throws Exception {
        JSONObject punto = export().getJSONArray("sentieri").getJSONObject(0);
        DettaglioPuntoActivity.json = punto.toString();
        DettaglioPuntoActivity activity = Robolectric.setupActivity(DettaglioPuntoActivity.class);
        assertEquals(punto.getString("nome_eng"), text(activity, R.id.textView6));
        // endsWith leaves room for the screen to put markup before the description in the HTML it
        // loads.
        assertTrue(html(activity, R.id.textView10).endsWith(punto.getString("descrizione_eng")));
        // The first trail has three photos in the export, giving one pager page each.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        activity.findViewById(R.id.textView7).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapGpxActivity.class.getName(), map.getComponent().getClassName());
        // The map button passes the trail id as a string extra; the first trail's id is expected
        // to be 1.
        assertEquals("1", map.getStringExtra("id_sentiero"));
        activity.findViewById(R.id.button).performClick();
        assertEquals(GalleriaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(punto.toString(), GalleriaActivity.json);
    }

    @Test
    public void detailHidesThePhotoAreaWithoutPhotosAndTheMapButtonWithoutTrail() throws Exception {
        DettaglioPuntoActivity.json = export().getJSONArray("sentieri").getJSONObject(1).toString();
        DettaglioPuntoActivity activity = Robolectric.setupActivity(DettaglioPuntoActivity.class);
        // The second trail has no photos, so the photo area is gone, yet it keeps its map button;
        // the second complesso is the reverse case, with photos but no map button.
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView7).getVisibility());
        DettaglioPuntoActivity.json = export().getJSONArray("complessi").getJSONObject(1).toString();
        activity = Robolectric.setupActivity(DettaglioPuntoActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textView7).getVisibility());
        DettaglioPuntoActivity.json = null; // lost with the process
        // With no point set, the screen finishes itself during setup instead of showing an empty
        // page.
        assertTrue(Robolectric.setupActivity(DettaglioPuntoActivity.class).isFinishing());
    }

    @Test
    public void galleryPagesThePhotos() throws Exception {
        GalleriaActivity.json = export().getJSONArray("complessi").getJSONObject(0).toString();
        ViewPager pager = (ViewPager) Robolectric.setupActivity(GalleriaActivity.class).findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // A child in the pager shows that a page was instantiated, which runs CustomPagerAdapter's
        // base64 decoding.
        assertTrue(pager.getChildCount() > 0);
        GalleriaActivity.json = null;
        assertTrue(Robolectric.setupActivity(GalleriaActivity.class).isFinishing());
    }

    @Test
    public void mapLoadsTheTrail() {
        MapGpxActivity activity = start(MapGpxActivity.class, "id_sentiero", "2");
        // The WebView loads the server's map page for the id it was given; for example,
        // id_sentiero 2 gives visualizza_mappa.php?id=2.
        assertEquals("http://api-server.example/visualizza_mappa.php?id=2",
                shadowOf((WebView) activity.findViewById(R.id.web_map)).getLastLoadedUrl());
    }

    private static void assertTextPage(String language) throws Exception {
        JSONObject info = export().getJSONArray("info").getJSONObject(0);
        // The text page gets its whole JSON through the json extra and picks titolo_ and
        // descrizione_ by the device language.
        WebActivity activity = start(WebActivity.class, "json", info.toString());
        assertEquals(info.getString("titolo_" + language), text(activity, R.id.textView6));
        assertTrue(html(activity, R.id.textView10).endsWith(info.getString("descrizione_" + language)));
    }

    @Test
    public void textPageShowsTitleAndHtml() throws Exception {
        start(WebActivity.class, "json", null); // nothing cached yet
        assertTextPage("eng");
    }

    @Test
    @Config(qualifiers = "it")
    public void textPageInItalian() throws Exception {
        // The it qualifier gives this test an Italian locale, so the ita fields are expected.
        assertTextPage("ita");
    }

    @Test
    public void numbersCallTheTappedRowOnlyWithPermission() {
        NumeriTelefonoActivity activity = Robolectric.setupActivity(NumeriTelefonoActivity.class);
        ShadowListView lista = shadowOf((ListView) activity.findViewById(R.id.lista));
        lista.populateItems();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        for (String numero : new String[] {"118", "116", "112", "115"}) {
            // Rows are found by their text, so the check holds whatever order the adapter lists
            // the numbers in.
            lista.performItemClick(lista.findIndexOfItemContainingText(numero));
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + numero, call.getDataString());
        }
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // With the permission denied, a tap must ask for CALL_PHONE and start no call.
        lista.performItemClick(0);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the question
        // Once the permission request's intent is taken, the queue must be empty, which shows no
        // ACTION_CALL was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
