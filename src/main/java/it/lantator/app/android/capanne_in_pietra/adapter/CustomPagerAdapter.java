/*
 * Pages through a list of base64 photos. Each page is an ImageView that is decoded and added when
 * the pager asks for that position, and removed when the pager discards it. The view itself serves
 * as the page's key object, which is why isViewFromObject compares by identity.
 */
package it.lantator.app.android.capanne_in_pietra.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> foto_base64;

    public CustomPagerAdapter(Context context, ArrayList<String> foto_base64) {
        this.context = context;
        this.foto_base64 = foto_base64;
    }

    @Override
    public int getCount() {
        return foto_base64.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Decoding runs every time a page is instantiated, so paging back to a discarded photo
        // decodes it again; nothing is kept between calls.
        byte[] imageByteArray = Base64.decode(foto_base64.get(position), Base64.DEFAULT);
        ImageView foto = new ImageView(context);
        foto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        foto.setImageBitmap(BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length));
        container.addView(foto);
        return foto;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
