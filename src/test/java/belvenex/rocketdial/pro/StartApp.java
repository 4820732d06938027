/*
 * Launches the app's launcher activity, looked up by class name, under Robolectric on a fixed 480
 * by 800 screen. It prints every non-empty text in the visible view tree, then renders the decor
 * view into a PNG file and prints that file's path. Native graphics mode is what makes the drawn
 * bitmap hold real pixels.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the launcher activity under Robolectric, prints the
 * texts its screen shows and saves a screenshot to target/rocketdial.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The launcher is looked up by name at run time, so the cast is unchecked; if the class is
        // absent, the run fails with ClassNotFoundException.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName("belvenex.rocketdial.pro.RocketDial");
        Activity activity = Robolectric.buildActivity(launcher).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Measure, layout and bitmap all use the same 480 by 800 size as the screen qualifiers, so
        // the whole window fills the image exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/rocketdial.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE returns before its children are
     * reached, so it hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
