/*
 * Shows a titled HTML page built from the JSON object passed as the "json" extra. It picks the
 * _ita or _eng title and description by device language. MainActivity passes either the cached
 * info object or the cached passato_e_presente object.
 */
package it.lantator.app.android.capanne_in_pietra;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends AppCompatActivity {
    private TextView titolo;
    private WebView mWebview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_nuova);
        titolo = (TextView) findViewById(R.id.textView6);
        mWebview = (WebView) findViewById(R.id.textView10);
        Bundle extras = getIntent().getExtras();
        String json = extras.getString("json");
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setLoadsImagesAutomatically(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        try {
            // A null extra becomes an empty object. getString then throws, so the title keeps its
            // layout text and nothing is loaded into the WebView.
            JSONObject j = json != null ? new JSONObject(json) : new JSONObject();
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("it")) {
                titolo.setText(j.getString("titolo_ita"));
                // The inline style makes paragraph text white so it stands out on the transparent
                // WebView background. The description HTML follows it unchanged.
                mWebview.loadDataWithBaseURL(null, "<style>\n" +
                        "p {\n" +
                        "    color: #fff;\n" +
                        "}\n" +
                        "</style>" + j.getString("descrizione_ita"), "text/html", "UTF-8", null);
            }else{
                titolo.setText(j.getString("titolo_eng"));
                mWebview.loadDataWithBaseURL(null, "<style>\n" +
                        "p {\n" +
                        "    color: #fff;\n" +
                        "}\n" +
                        "</style>" + j.getString("descrizione_eng"), "text/html", "UTF-8", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
