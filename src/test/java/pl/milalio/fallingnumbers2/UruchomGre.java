/*
 * Runs a session in real time: unlike GameViewTest, MainThread is left running, so the game ticks
 * on its own clock while the test thread only sends taps and waits. Taps go in about 700 ms apart,
 * then the session runs until the time is up or the activity finishes. It ends by drawing the
 * screen under the holder's lock, writing the image, destroying the surface and printing the
 * preferences.
 */
package pl.milalio.fallingnumbers2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game under Robolectric as a device would, for a person to play a short session (see
 * README): -Dsamouczek=true for the tutorial, -Ddotkniecia=left,right,pause,bomb,sound,close for the
 * taps in order, -Dsekundy=N for the length. Writes the last screen to target/ekran.png and prints
 * DANE_GRY. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UruchomGre {

    // srodki przyciskow w procentach ekranu: x, y
    private static final Map<String, float[]> PRZYCISKI = Map.of(
            "left", new float[]{15, 92}, "right", new float[]{85, 92}, "pause", new float[]{40, 92},
            "bomb", new float[]{60, 92}, "sound", new float[]{92, 10}, "close", new float[]{91, 20});

    @Test
    public void graj() throws Exception {
        // dane dzwiekow, ktore urzadzenie odczytuje samo
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Context app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean gives true only when the samouczek property is the string true.
        // Anything else starts a normal game.
        Intent intent = new Intent(app, ScenaGry.class).putExtra(ScenaGry.TEST_FLAGA, Boolean.getBoolean("samouczek"));
        ScenaGry scena = Robolectric.buildActivity(ScenaGry.class, intent).setup().get();
        GameView widok = (GameView) ((ViewGroup) scena.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = widok.getHolder();
        // surfaceCreated starts MainThread, which keeps running from here, so the game advances by
        // itself.
        for (SurfaceHolder.Callback c : shadowOf(widok).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }

        // The length counts from here, including the time spent tapping, and defaults to 10
        // seconds.
        long koniec = System.currentTimeMillis() + 1000L * Integer.getInteger("sekundy", 10);
        // The qualifiers make the display 1080 × 1920, and taps are placed as percentages of it.
        int szer = app.getResources().getDisplayMetrics().widthPixels;
        int wys = app.getResources().getDisplayMetrics().heightPixels;
        for (String nazwa : System.getProperty("dotkniecia", "").split(",")) {
            // Unknown names are skipped, and so is the empty string when no taps are given.
            if (PRZYCISKI.containsKey(nazwa.trim())) {
                // Between taps MainThread runs about 21 ticks at 33 ms each.
                Thread.sleep(700);
                float[] p = PRZYCISKI.get(nazwa.trim());
                // The event is sent from the test thread while MainThread runs, and GameView
                // handles it on a later tick.
                widok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0] * szer / 100, p[1] * wys / 100, 0));
                System.out.println("tap: " + nazwa.trim());
            }
        }
        // The loop stops early when the tutorial or a lost game finishes the activity.
        while (System.currentTimeMillis() < koniec && !scena.isFinishing()) {
            Thread.sleep(100);
        }

        Bitmap ekran = Bitmap.createBitmap(szer, wys, Bitmap.Config.ARGB_8888);
        // MainThread updates and draws under this same lock, so holding it keeps a tick from
        // changing the game in the middle of this frame.
        synchronized (holder) {
            widok.draw(new Canvas(ekran));
        }
        // The relative path resolves against the working directory, so a target folder must exist
        // there or this throws.
        try (FileOutputStream out = new FileOutputStream("target/ekran.png")) {
            ekran.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Destroying the surface runs the same saving a device would, so after a normal game the
        // printed DANE_GRY includes the save.
        for (SurfaceHolder.Callback c : shadowOf(widok).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceDestroyed(holder);
        }
        System.out.println("finished: " + scena.isFinishing() + ", screen: target/ekran.png");
        System.out.println("DANE_GRY: " + app.getSharedPreferences("DANE_GRY", Context.MODE_PRIVATE).getAll());
    }
}
