package com.weldarex.pad.enreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.weldarex.pad.enreader.activity.FrameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp; the default test run leaves it out): starts the
 * app from its launcher on a pad-sized landscape screen with the stub server behind it, goes as a first-run
 * user through the guide, home and try to the store tab, prints the texts the screen shows and writes a PNG
 * of it (target/start.png, or the path in -Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void closeScreens() {
        Steps.closeAll();
    }

    @Test
    public void start() throws Exception {
        FrameActivity frame = Steps.toStore();
        // covers load in the background after the list shows
        Pump.settle();
        Pump.settle();
        View screen = frame.getWindow().getDecorView();
        System.out.println("Screen: " + frame.getClass().getSimpleName() + ", store tab");
        for (String text : Steps.texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + png + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
