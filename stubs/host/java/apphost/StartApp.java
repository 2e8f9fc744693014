// The host stand-in: Robolectric runs the app as the phone would (the server stand-in, then the launcher activity).
package apphost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;
import top.backing.starter.MainActivity;
import top.backing.starter.R;
import top.backing.starter.TestSupport;

/**
 * Starts the app on a 360x640 dp phone, prints the texts of its first screen and saves that screen
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer.shared();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View decor = activity.getWindow().getDecorView();
        // The home data has come when the first business area and the first hot mall show their images.
        TestSupport.waitFor(() -> {
            RecyclerView banner = decor.findViewById(R.id.banner);
            ImageView mall = decor.findViewById(R.id.img);
            return banner != null && banner.getChildCount() > 0 && mall != null && mall.getDrawable() != null
                    && ((ImageView) banner.getChildAt(0).findViewById(R.id.image)).getDrawable() != null;
        });

        StringBuilder screen = new StringBuilder("The first screen shows:\n");
        texts(decor, screen);
        System.out.println(screen);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** The texts of the views seen on the screen, in the order of the view tree. */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
