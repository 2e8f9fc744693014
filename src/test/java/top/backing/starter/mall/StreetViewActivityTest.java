/*
 * Checks that StreetViewActivity takes a MallDetailVO from PARAMS_DATA. With mall 1's detail, the
 * panorama view shows its coordinates and the title its name. Without the extra the activity
 * finishes during setup. An empty MallDetailVO, which has no basic info, leaves the title as an
 * empty string instead of failing.
 */
package top.backing.starter.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.starter.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StreetViewActivityTest {

    @Test
    public void showsTheMallsPosition() {
        TestSupport.server();
        MallDetailVO vo = App.getApi().hopscaInfo("1").toBlocking().first().getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetViewActivity.class).putExtra("PARAMS_DATA", vo);
        StreetViewActivity activity = Robolectric.buildActivity(StreetViewActivity.class, intent).setup().get();

        // 31.3123 is the latitude the mall marker has in MallMapActivityTest, so both screens read
        // the same detail fields.
        assertEquals("街景 31.3123, 120.6272", ((TextView) activity.findViewById(R.id.panorama_view)).getText().toString());
        assertEquals("观前天街", ((TextView) activity.findViewById(R.id.base_title)).getText().toString());
    }

    @Test
    public void closesWithoutDetailAndHasNoTitleWithoutBasicInfo() {
        assertTrue(Robolectric.buildActivity(StreetViewActivity.class).setup().get().isFinishing());
        // A bare new MallDetailVO has no basic info, which exercises the title's empty case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetViewActivity.class).putExtra("PARAMS_DATA", new MallDetailVO());
        StreetViewActivity activity = Robolectric.buildActivity(StreetViewActivity.class, intent).setup().get();
        assertEquals("", ((TextView) activity.findViewById(R.id.base_title)).getText().toString());
    }
}
