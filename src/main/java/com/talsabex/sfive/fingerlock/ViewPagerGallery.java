/*
 * Lets the user page through six built-in images and pick one as the background. The adapter
 * inflates one page per array entry. setAsBackground saves the current page index as "big_image"
 * along with a "set_background" flag in the "finger_unlock" preferences, so whatever reads them
 * must map the index back through this same array order.
 */
package com.talsabex.sfive.fingerlock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerGallery extends Activity{
    public ViewPager viewPager;
    public GalleryPagerAdapter pagerAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Order matters because only the index is stored. Index 2 means image3 and index 3 means
     * image6, so reordering this array changes which image a saved index refers to.
     */
    public final Integer[] galleryImages = {R.drawable.image1, R.drawable.image2, R.drawable.image3,
            R.drawable.image6, R.drawable.image8, R.drawable.image9};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_gallery);

        prefs = getSharedPreferences("finger_unlock", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        pagerAdapter = new GalleryPagerAdapter(ViewPagerGallery.this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        Toast.makeText(this,"Tap on image to set as background image.",Toast.LENGTH_LONG).show();
    }

    public class GalleryPagerAdapter extends PagerAdapter{
        public LayoutInflater inflater;

        public GalleryPagerAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView;

            itemView = inflater.inflate(R.layout.view_pager_imageview, container,
                    false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_pager_gal);

            // The position ranges over 0 to 5, as limited by getCount.
            imageView.setImageResource(galleryImages[position]);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the view_pager_imageview root to be a LinearLayout; any other root
            // type fails here when a page is removed.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view itself as the
            // key object.
            return view == ((LinearLayout) object);
        }

        @Override
        public int getCount() {
            return galleryImages.length;
        }
    }


    /**
     * Ignores its View argument. It stores the pager's current index, so the fourth page saves 3
     * (image6), and sets "set_background" to true.
     */
    public void setAsBackground(View v){
        prefsEditor.putInt("big_image",viewPager.getCurrentItem());
        prefsEditor.putBoolean("set_background",true);
        // commit writes both values synchronously before the confirmation toast appears.
        prefsEditor.commit();
        Toast.makeText(this,"Image has been set as background.",Toast.LENGTH_SHORT).show();
    }
}
