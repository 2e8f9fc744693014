/*
 * Robolectric test that GalleryActivity opens at the index from its intent and shows a 1-based
 * page counter that follows the pager.
 */
package top.backing.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import top.backing.starter.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void opensAtIndexAndCountsPages() {
        Intent intent = new Intent()
                .putExtra("PARAMS_DATA", new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png")))
                .putExtra("INDEX", 1);
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        TextView count = a.findViewById(R.id.tv_count);
        assertEquals(1, pager.getCurrentItem());
        // Index 1 of three pages shows as "2/3", because the counter is 1-based.
        assertEquals("2/3", count.getText().toString());
        // Moving the pager by code must update the counter with no further step.
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }
}
