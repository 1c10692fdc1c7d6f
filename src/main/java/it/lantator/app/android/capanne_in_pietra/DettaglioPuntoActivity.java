/*
 * Shows one point picked from a list, using the JSON object handed over through the static json
 * field. That object supplies a localized title and HTML description, up to four base64 images in
 * a swipeable pager, and an optional map button. When the gallery button is pressed, the same JSON
 * string goes on to GalleriaActivity, again through a static field. The field must be set before
 * this activity starts. If the process was recreated and the field is lost, the activity closes at
 * once.
 */
package it.lantator.app.android.capanne_in_pietra;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidpagecontrol.PageControl;

import it.lantator.app.android.capanne_in_pietra.adapter.CustomPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DettaglioPuntoActivity extends AppCompatActivity {
    private ArrayList<String> foto_base64;
    /**
     * ListaPuntiActivity sets this just before starting the activity. Being static, it lasts only
     * as long as the process.
     */
    public static String json;
    private Button btnMappa;
    private RelativeLayout relative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() alone does not stop onCreate, so the return is what skips layout inflation and
        // parsing of the missing string.
        if (json == null) { finish(); return; } // perso con il processo
        setContentView(R.layout.activity_dettaglio_punto);
        foto_base64 = new ArrayList<>();
        btnMappa = (Button) findViewById(R.id.textView7);
        relative = (RelativeLayout) findViewById(R.id.relativeLayout2);
        TextView titolo = (TextView) findViewById(R.id.textView6);
        WebView descrizione = (WebView) findViewById(R.id.textView10);

        final WebSettings webSettings = descrizione.getSettings();
        webSettings.setJavaScriptEnabled(true);
        descrizione.getSettings().setLoadsImagesAutomatically(true);
        descrizione.getSettings().setJavaScriptEnabled(true);
        descrizione.setBackgroundColor(Color.TRANSPARENT);
        try {
            final JSONObject j = new JSONObject(json);
            // Any device language other than Italian falls back to the _eng fields. For example, a
            // device set to "it" reads nome_ita and descrizione_ita, while "de" reads nome_eng and
            // descrizione_eng.
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("it")) {
                titolo.setText(j.getString("nome_ita"));
                // The prepended style block turns paragraph text white so it can be read against
                // the transparent WebView background.
                descrizione.loadDataWithBaseURL(null, "<style>\n" +
                        "p {\n" +
                        "    color: #fff;\n" +
                        "}\n" +
                        "</style>"+j.getString("descrizione_ita"), "text/html", "UTF-8", null);
            }else{
                titolo.setText(j.getString("nome_eng"));
                descrizione.loadDataWithBaseURL(null, "<style>\n" +
                        "p {\n" +
                        "    color: #fff;\n" +
                        "}\n" +
                        "</style>"+j.getString("descrizione_eng"), "text/html", "UTF-8", null);
            }
            // optString gives "" for a missing key, so only non-empty image fields are collected,
            // in the order img_1 to img_4. For example, with only img_1 and img_3 set, the list
            // holds two entries and the pager shows two pages.
            if(j.optString("img_1").length() > 0)foto_base64.add(j.optString("img_1"));
            if(j.optString("img_2").length() > 0)foto_base64.add(j.optString("img_2"));
            if(j.optString("img_3").length() > 0)foto_base64.add(j.optString("img_3"));
            if(j.optString("img_4").length() > 0)foto_base64.add(j.optString("img_4"));
            // When the point has no id_sentiero the map button is hidden. Otherwise the button
            // opens MapGpxActivity with that id as an Intent extra.
            if(j.has("id_sentiero")) {
                btnMappa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent map = new Intent(DettaglioPuntoActivity.this, MapGpxActivity.class);
                        try {
                            map.putExtra("id_sentiero", j.getString("id_sentiero"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(map);
                    }
                });
            }else{
                btnMappa.setVisibility(View.GONE);
            }
            final ViewPager pager = (ViewPager) findViewById(R.id.pager);

            // The page indicator is tied to the pager and starts on page 0.
            PageControl pageControl = (PageControl) findViewById(R.id.page_control);
            pageControl.setViewPager(pager);
            pageControl.setPosition(0);

            CustomPagerAdapter cma = new CustomPagerAdapter(this,foto_base64);
            pager.setAdapter(cma);
            findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the same raw JSON to the gallery through its static field, which has
                    // to be assigned before startActivity.
                    GalleriaActivity.json = json;
                    Intent g = new Intent(DettaglioPuntoActivity.this,GalleriaActivity.class);
                    startActivity(g);
                }
            });
            // With no images at all, the relativeLayout2 container is hidden.
            if(foto_base64.size() == 0){
                relative.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
