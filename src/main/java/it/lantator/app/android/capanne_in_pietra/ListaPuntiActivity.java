/*
 * Lists the points of one category. The "tipo" extra names the cache key (complessi, sentieri or
 * mostra) under which MainActivity stored a JSON array, and AdapterLista turns each element into a
 * row. Tapping a row passes that element's JSON text to DettaglioPuntoActivity through its static
 * field, then starts it.
 */
package it.lantator.app.android.capanne_in_pietra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.lantator.app.android.capanne_in_pietra.adapter.AdapterLista;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;

public class ListaPuntiActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_punti);
        Bundle extras = getIntent().getExtras();
        // The extra is used directly as the cache key, so it must be one of the keys MainActivity
        // writes.
        String tipo = extras.getString("tipo");
        try {
            ACache mCache = ACache.get(this);
            String value = mCache.getAsString(tipo);
            // When nothing is cached an empty array is used, so the list is simply empty.
            final JSONArray j = value != null ? new JSONArray(value) : new JSONArray();
            final ListView lista = (ListView) findViewById(R.id.lista);
            final AdapterLista adapter = new AdapterLista(this,j);
            lista.setAdapter(adapter);
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Row position i indexes the same array the adapter was built from, so
                        // tapping the third row selects j.getJSONObject(2).
                        DettaglioPuntoActivity.json = j.getJSONObject(i).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent ii = new Intent(ListaPuntiActivity.this,DettaglioPuntoActivity.class);
                    startActivity(ii);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
