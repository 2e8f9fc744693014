/*
 * Builds a pager whose pages are ImageViews created when the pager needs them and removed when it
 * drops them. The counter is set once for the starting index and again on every page change.
 */
package top.backing.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import top.backing.starter.R;
import top.backing.util.ImageLoader;

/**
 * Full-screen photos opened at the INDEX of the PARAMS_DATA list, with "n/total" below.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The PARAMS_DATA list must be present, as getCount and the counter call size on it.
        final ArrayList<String> photos = getIntent().getStringArrayListExtra("PARAMS_DATA");
        final TextView tvCount = findViewById(R.id.tv_count);
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.get(GalleryActivity.this, imageView, photos.get(position));
                // The pager expects the page view added to the container; the view itself is
                // returned as the page key.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Called for pages that leave the pager's kept range, so only nearby ImageViews
                // stay in the container.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The key from instantiateItem is the view, so identity is the match.
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvCount.setText((position + 1) + "/" + photos.size());
            }
        });
        int index = getIntent().getIntExtra("INDEX", 0);
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(index, false);
        // onPageSelected fires only when the page changes, so for INDEX 0 the counter would stay
        // unset without this line; INDEX 2 of 5 photos shows 3/5.
        tvCount.setText((index + 1) + "/" + photos.size());
    }
}
