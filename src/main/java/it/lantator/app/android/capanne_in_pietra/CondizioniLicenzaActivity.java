/*
 * Shows the HTML text cached under "condizioni_licenza" in a WebView with a transparent
 * background. That text is cached only by MainActivity after a successful download.
 */
package it.lantator.app.android.capanne_in_pietra;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.afinal.simplecache.ACache;

public class CondizioniLicenzaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenza);
        WebView descrizione = (WebView) findViewById(R.id.textView10);

        final WebSettings webSettings = descrizione.getSettings();
        webSettings.setJavaScriptEnabled(true);
        descrizione.getSettings().setLoadsImagesAutomatically(true);
        descrizione.getSettings().setJavaScriptEnabled(true);
        descrizione.setBackgroundColor(Color.TRANSPARENT);
        ACache mCache = ACache.get(this);
        // The key must match the one MainActivity writes after a download. Nothing else in these
        // activities fills it.
        String text = mCache.getAsString("condizioni_licenza");
        descrizione.loadDataWithBaseURL(null, text,"text/html", "UTF-8", null);
    }
}
