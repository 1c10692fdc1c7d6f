/*
 * Turns a JSONArray of points into list rows built from riga_punto. Each row shows the point's
 * nome_ita when the device language is Italian and its nome_eng otherwise. The array is held by
 * reference, so getCount follows its current length.
 */
package it.lantator.app.android.capanne_in_pietra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.lantator.app.android.capanne_in_pietra.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterLista extends BaseAdapter {
    private Context context;
    private JSONArray punti;

    public AdapterLista(Context context, JSONArray punti) {
        this.context = context;
        this.punti = punti;
    }

    @Override
    public int getCount() {
        return punti.length();
    }

    @Override
    public Object getItem(int i) {
        return punti.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row is reused as it is, and only a null view inflates a new one; parent gives
        // the new row its layout parameters without the row being attached to it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.riga_punto, parent, false);
        }
        JSONObject punto = punti.optJSONObject(i);
        // The language is read again on every bind, and any language other than it, such as fr,
        // gets the English name.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("it")) {
            ((TextView) view.findViewById(R.id.nome)).setText(punto.optString("nome_ita"));
        } else {
            ((TextView) view.findViewById(R.id.nome)).setText(punto.optString("nome_eng"));
        }
        return view;
    }
}
