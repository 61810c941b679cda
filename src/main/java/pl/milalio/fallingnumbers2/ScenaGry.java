/*
 * Hosts one GameView as the whole content, built anew on every start, with the tutorial flag read
 * from the launching intent.
 */
package pl.milalio.fallingnumbers2;

import android.app.Activity;

/**
 * Shows the game full screen. The intent extra TEST_FLAGA set to true starts the HOW TO PLAY
 * tutorial instead of a game.
 */
public class ScenaGry extends Activity {

    public static final String TEST_FLAGA = "test_flaga";

    /**
     * GameView saves the game and frees itself for good in surfaceDestroyed, so every return to
     * the screen gets a new view, which resumes from that save. It is set here, before the window
     * shows and its surface is created, which can come before onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A missing extra reads as false, which starts a normal game.
        setContentView(new GameView(this, getIntent().getBooleanExtra(TEST_FLAGA, false)));
    }
}
