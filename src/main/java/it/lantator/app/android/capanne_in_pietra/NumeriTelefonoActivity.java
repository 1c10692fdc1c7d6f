/*
 * Lists phone numbers through AdapterListaNumeri and dials one directly when its row is tapped.
 * Rows 0 to 3 map to fixed tel: URIs in the click handler, so their order must match the adapter's
 * rows. Any other position does nothing. Dialing uses ACTION_CALL, which needs the CALL_PHONE
 * permission.
 */
package it.lantator.app.android.capanne_in_pietra;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.lantator.app.android.capanne_in_pietra.adapter.AdapterListaNumeri;

public class NumeriTelefonoActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_numeri);
        ListView lista = (ListView) findViewById(R.id.lista);
        final AdapterListaNumeri adapter = new AdapterListaNumeri(this);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // If the permission is missing it is requested, with the row position as the
                // request code. The request is asynchronous, so the checks below still see it as
                // denied and return, and the user has to tap the row again after granting it.
                if (ActivityCompat.checkSelfPermission(NumeriTelefonoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(NumeriTelefonoActivity.this, new String[]{Manifest.permission.CALL_PHONE}, i);
                // Each branch checks the permission again just before startActivity, because
                // ACTION_CALL throws a SecurityException without it.
                if(i == 0) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:118"));
                if (ActivityCompat.checkSelfPermission(NumeriTelefonoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    return;
                startActivity(intent);
                }
                if(i==1){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:116"));
                    if (ActivityCompat.checkSelfPermission(NumeriTelefonoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        return;
                    startActivity(intent);
                }
                if(i==2){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:112"));
                    if (ActivityCompat.checkSelfPermission(NumeriTelefonoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        return;
                    startActivity(intent);
                }
                if(i==3){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:115"));
                    if (ActivityCompat.checkSelfPermission(NumeriTelefonoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        return;
                    startActivity(intent);
                }

            }
        });
    }
}
