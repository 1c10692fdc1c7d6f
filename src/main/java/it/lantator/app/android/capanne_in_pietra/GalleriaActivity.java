/*
 * Shows up to four base64 images from a point's JSON in a swipeable pager with a page indicator.
 * The JSON arrives through the static json field, which DettaglioPuntoActivity sets before
 * starting this activity. If the process was recreated and the field is null, the activity
 * finishes without showing anything.
 */
package it.lantator.app.android.capanne_in_pietra;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.androidpagecontrol.PageControl;

import it.lantator.app.android.capanne_in_pietra.adapter.CustomPagerAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleriaActivity extends AppCompatActivity {
    private ArrayList<String> foto_base64;
    public static String json;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (json == null) { finish(); return; } // perso con il processo
        setContentView(R.layout.galleria);
        foto_base64 = new ArrayList<>();
        try {
            final JSONObject j = new JSONObject(json);

            // Uses the same filtering as DettaglioPuntoActivity: keys img_1 to img_4 in order,
            // with empty or absent ones skipped. The page count therefore equals the number of
            // non-empty fields.
            if(j.optString("img_1").length() > 0)foto_base64.add(j.optString("img_1"));
            if(j.optString("img_2").length() > 0)foto_base64.add(j.optString("img_2"));
            if(j.optString("img_3").length() > 0)foto_base64.add(j.optString("img_3"));
            if(j.optString("img_4").length() > 0)foto_base64.add(j.optString("img_4"));


            final ViewPager pager = (ViewPager) findViewById(R.id.pager);

            PageControl pageControl = (PageControl) findViewById(R.id.page_control);
            pageControl.setViewPager(pager);
            pageControl.setPosition(0);
            CustomPagerAdapter cma = new CustomPagerAdapter(this,foto_base64);
            pager.setAdapter(cma);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
