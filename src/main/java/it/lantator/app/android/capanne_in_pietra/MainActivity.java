/*
 * Home screen that downloads the whole content export once per launch and spreads it into ACache
 * under fixed keys that the other activities read. complessi, sentieri and mostra serve
 * ListaPuntiActivity, condizioni_licenza serves CondizioniLicenzaActivity, info and
 * passato_e_presente serve WebActivity, and menu serves this screen. After the download it fills
 * the four menu labels and the background image; without network it fills them from the cached
 * menu instead. Each label and the info, SOS and license buttons start another activity. onDestroy
 * closes the dialog and cancels a running request.
 */
package it.lantator.app.android.capanne_in_pietra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Set only when a download is started; onDestroy checks it for null.
     */
    ProgressDialog progress ;
    /**
     * Handle of the running download, kept so that onDestroy can cancel it.
     */
    RequestHandle richiesta;
    /**
     * Menu labels whose text comes from the menu object. A click on each one opens the matching
     * list or page.
     */
    private TextView principali_complessi;
    private TextView sentiero_delle_capanne;
    private TextView il_paesaggio_agrario;
    private TextView passato_presente;
    private ImageView sfondo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.principali_complessi = (TextView) findViewById(R.id.textView);
        this.sentiero_delle_capanne = (TextView) findViewById(R.id.textView4);
        this.il_paesaggio_agrario = (TextView) findViewById(R.id.textView2);
        this.passato_presente = (TextView) findViewById(R.id.textView55);
        this.sfondo = (ImageView) findViewById(R.id.sfondo);
        // Reads the cached info object at click time, so it reflects the latest successful
        // download, and passes its text as the json extra.
        findViewById(R.id.bot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ACache mCache = ACache.get(MainActivity.this);
                String value = mCache.getAsString("info");
                Intent i = new Intent(MainActivity.this,WebActivity.class);
                i.putExtra("json",value);
                startActivity(i);
            }
        });
        findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,NumeriTelefonoActivity.class);
                startActivity(i);
            }
        });
        findViewById(R.id.licenza).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,CondizioniLicenzaActivity.class);
                startActivity(i);
            }
        });
        // Each list button passes as tipo the cache key that ListaPuntiActivity will read.
        findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,ListaPuntiActivity.class);
                i.putExtra("tipo","complessi");
                startActivity(i);
            }
        });
        findViewById(R.id.textView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,ListaPuntiActivity.class);
                i.putExtra("tipo","sentieri");
                startActivity(i);
            }
        });
        // The key here is mostra, but the array stored under it comes from the export's
        // paesaggio_agro field.
        findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,ListaPuntiActivity.class);
                i.putExtra("tipo","mostra");
                startActivity(i);
            }
        });
        findViewById(R.id.textView55).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ACache mCache = ACache.get(MainActivity.this);
                String value = mCache.getAsString("passato_e_presente");
                Intent i = new Intent(MainActivity.this,WebActivity.class);
                i.putExtra("json",value);
                startActivity(i);
            }
        });
        // The download is tried only when mobile data or Wi-Fi reports CONNECTED. Otherwise the
        // labels are filled from the cache.
        if(isNetworkAvaliable(this)) {
            // Shows an indeterminate dialog with a blank title, which is dismissed on success, on
            // failure or in onDestroy.
            progress = ProgressDialog.show(this, "", "Caricamento dati in corso", true);
            AsyncHttpClient client = new AsyncHttpClient();
            richiesta = client.get("http://api-server.example/api/export.php", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {//is called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String str = null;//this is the API call result string
                    try {
                        // String(byte[], String) declares the checked
                        // UnsupportedEncodingException, which is why the outer catch exists.
                        str = new String(response, "UTF-8");
                        // The dialog is dismissed before parsing, so it closes even if the JSON
                        // turns out to be bad.
                        progress.dismiss();
                        JSONObject json = null;
                        try {
                            json = new JSONObject(str);
                            Log.i("json completo", ""+str);
                            // The puts run in order. If a key is missing, the throw skips the
                            // remaining puts and all UI updates, so earlier keys get fresh data
                            // while later ones keep their previous cached values.
                            ACache mCache = ACache.get(MainActivity.this);
                            mCache.put("complessi",json.getJSONArray("complessi"));
                            mCache.put("sentieri",json.getJSONArray("sentieri"));
                            mCache.put("mostra",json.getJSONArray("paesaggio_agro"));
                            mCache.put("menu",json.getJSONObject("menu"));
                            mCache.put("condizioni_licenza",json.getString("condizioni_licenza"));
                            // Only the first element of the passato_e_presente and info arrays is
                            // cached, as a single object, because WebActivity reads one object.
                            mCache.put("passato_e_presente",json.getJSONArray("passato_e_presente").getJSONObject(0));
                            mCache.put("info",json.getJSONArray("info").getJSONObject(0));
                            // Label mapping: prima fills il_paesaggio_agrario, seconda fills
                            // sentiero_delle_capanne, terza fills principali_complessi and quarta
                            // fills passato_presente. Non-Italian locales read the _eng variants.
                            if(Locale.getDefault().getLanguage().equalsIgnoreCase("it")) {
                                MainActivity.this.principali_complessi.setText(json.getJSONObject("menu").getString("terza_ita"));
                                MainActivity.this.sentiero_delle_capanne.setText(json.getJSONObject("menu").getString("seconda_ita"));
                                MainActivity.this.il_paesaggio_agrario.setText(json.getJSONObject("menu").getString("prima_ita"));
                                MainActivity.this.passato_presente.setText(json.getJSONObject("menu").getString("quarta_ita"));
                            }else{
                                MainActivity.this.principali_complessi.setText(json.getJSONObject("menu").getString("terza_eng"));
                                MainActivity.this.sentiero_delle_capanne.setText(json.getJSONObject("menu").getString("seconda_eng"));
                                MainActivity.this.il_paesaggio_agrario.setText(json.getJSONObject("menu").getString("prima_eng"));
                                MainActivity.this.passato_presente.setText(json.getJSONObject("menu").getString("quarta_eng"));
                            }
                            // The background arrives as base64 text in menu.sfondo. Glide loads
                            // the decoded bytes as a bitmap and shows the launcher icon until the
                            // image is ready.
                            byte[] imageByteArray = Base64.decode(json.getJSONObject("menu").getString("sfondo"), Base64.DEFAULT);
                            Glide.with(MainActivity.this)
                                    .load(imageByteArray)
                                    .asBitmap()
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(MainActivity.this.sfondo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRetry(int retryNo) {
// called when request is retried
                }

                // On failure only the dialog is closed. The cache keeps its earlier contents and
                // the labels keep their layout text.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
// called when the request fails
                    progress.dismiss();
                }
            });
        }else{
            Toast.makeText(this,"Connessione ad internet assente.",Toast.LENGTH_SHORT).show();
            //leggo il menu dalla cache
            ACache mCache = ACache.get(this);
            // Offline, only the menu object cached by an earlier successful download is used.
            String value = mCache.getAsString("menu");
            JSONObject json = null;
            try {
                // If the cache was never filled, an empty object is used. The first getString then
                // throws, so every label keeps its layout text and no background is loaded.
                json = value != null ? new JSONObject(value) : new JSONObject();
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("it")) {
                    MainActivity.this.principali_complessi.setText(json.getString("terza_ita"));
                    MainActivity.this.sentiero_delle_capanne.setText(json.getString("seconda_ita"));
                    MainActivity.this.il_paesaggio_agrario.setText(json.getString("prima_ita"));
                    MainActivity.this.passato_presente.setText(json.getString("quarta_ita"));
                }else{
                    MainActivity.this.principali_complessi.setText(json.getString("terza_eng"));
                    MainActivity.this.sentiero_delle_capanne.setText(json.getString("seconda_eng"));
                    MainActivity.this.il_paesaggio_agrario.setText(json.getString("prima_eng"));
                    MainActivity.this.passato_presente.setText(json.getString("quarta_eng"));
                }
                byte[] imageByteArray = Base64.decode(json.getString("sfondo"), Base64.DEFAULT);
                Glide.with(MainActivity.this)
                        .load(imageByteArray)
                        .asBitmap()
                        .placeholder(R.mipmap.ic_launcher)
                        .into(MainActivity.this.sfondo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields stay null when the activity started offline, hence the null checks.
        if (progress != null) progress.dismiss();
        if (richiesta != null) richiesta.cancel(true);
    }
    /**
     * Returns true only when the mobile or Wi-Fi network info exists and is CONNECTED; other
     * network types are not consulted. Each getNetworkInfo call is made twice, once for the null
     * check and once to read the state.
     */
    public static boolean isNetworkAvaliable(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                .getState() == NetworkInfo.State.CONNECTED)
            return true;

        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState() == NetworkInfo.State.CONNECTED)
            return true;
        return false;
    }
}
