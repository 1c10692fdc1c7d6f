/*
 * Lists a fixed set of emergency numbers as riga_numero rows, pairing each number with its Italian
 * description by index.
 */
package it.lantator.app.android.capanne_in_pietra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.lantator.app.android.capanne_in_pietra.R;

public class AdapterListaNumeri extends BaseAdapter {
    // in the order that NumeriTelefonoActivity calls them
    private static final String[] NUMERI = {"118", "116", "112", "115"};
    /**
     * Paired with NUMERI by index, so both arrays must keep the same length and order; getCount
     * reads only NUMERI, so a shorter array here throws when its missing row is bound.
     */
    private static final String[] DESCRIZIONI = {"Emergenza sanitaria", "Soccorso stradale", "Carabinieri", "Vigili del fuoco"};
    private Context context;

    public AdapterListaNumeri(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NUMERI.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is the number string itself; for example, position 2 gives 112.
        return NUMERI[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.riga_numero, parent, false);
        }
        ((TextView) view.findViewById(R.id.numero)).setText(NUMERI[i]);
        ((TextView) view.findViewById(R.id.descrizione)).setText(DESCRIZIONI[i]);
        return view;
    }
}
