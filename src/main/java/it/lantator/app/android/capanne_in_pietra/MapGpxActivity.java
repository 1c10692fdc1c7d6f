/*
 * Shows the trail map for the id_sentiero extra by loading a server page in a WebView with
 * JavaScript enabled. The id is appended to the query string exactly as received.
 */
package it.lantator.app.android.capanne_in_pietra;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class MapGpxActivity extends AppCompatActivity {
    private WebView mWebview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_gpx);
        mWebview = (WebView) findViewById(R.id.web_map);

        Bundle extras = getIntent().getExtras();
        String id_sentiero = extras.getString("id_sentiero");
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.loadUrl("http://api-server.example/visualizza_mappa.php?id=" + id_sentiero);
    }
}
