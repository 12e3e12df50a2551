package sg.com.brabera.mcdonalds;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;

/**
 * The start example (README): the stub backend on loopback, the real application and its launcher
 * screen; prints where the app lands and saves a picture of it to target/start-home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp extends AppTest {

    @Test
    public void startsAndLandsOnHome() throws Exception {
        // The native graphics library looks up its java.nio classes once, on first buffer use;
        // done first on an app thread loading an image, that lookup aborts the JVM. It is done
        // here, on the test thread, before any screen loads an image.
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        picture.copyPixelsToBuffer(ByteBuffer.allocate(picture.getByteCount()));
        Intent next = startApp();
        System.out.println("The app landed on: " + next.getComponent().getClassName());
        assertEquals(HomeGridActivity.class.getName(), next.getComponent().getClassName());

        Activity home = show(HomeGridActivity.class, next);
        Canvas canvas = new Canvas(picture);
        draw(home.getWindow().getDecorView(), canvas);
        // on a first run the tutorial overlay is a dialog window over home
        Dialog tutorial = ShadowDialog.getLatestDialog();
        if (tutorial != null && tutorial.isShowing()) {
            draw(tutorial.getWindow().getDecorView(), canvas);
        }
        File file = new File("target/start-home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + file.getAbsolutePath());
    }

    private static void draw(View root, Canvas canvas) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(canvas);
    }
}
