/*
 * Drives GameView at a fixed frame rate on its own thread. update and draw run inside the holder's
 * monitor, so any other code that locks the holder waits for a whole frame. setRunning(false) from
 * another thread ends the loop after the current pass.
 */
package pl.milalio.fallingnumbers2;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Game loop of GameView. Each tick locks the holder's canvas, calls update() and, when a canvas
 * was given, draw(canvas), then posts it. Ticks come about 30 times a second, the rate GameView
 * counts its animations and messages in.
 */
public class MainThread extends Thread {

    /**
     * Integer division gives 33 ms, a little over 30 frames a second.
     */
    private static final int czas_klatki_ms = 1000 / 30;

    private final SurfaceHolder surfaceHolder;
    private final GameView gameView;
    /**
     * Volatile, so that a stop set from another thread is seen by the loop.
     */
    private volatile boolean running = false;

    public MainThread(SurfaceHolder surfaceHolder, GameView gameView) {
        super();
        this.surfaceHolder = surfaceHolder;
        this.gameView = gameView;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {

        while (running) {
            long poczatekKlatki = System.currentTimeMillis();
            // update() runs even when lockCanvas returns null, so the game keeps moving while
            // there is no surface to draw on.
            Canvas canvas = surfaceHolder.lockCanvas();
            try {
                synchronized (surfaceHolder) {
                    gameView.update();
                    if (canvas != null) {
                        gameView.draw(canvas);
                    }
                }
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }

            // reszta czasu klatki, aby tempo gry nie zalezalo od szybkosci urzadzenia
            long czekaj = czas_klatki_ms - (System.currentTimeMillis() - poczatekKlatki);
            // A frame that took longer than 33 ms starts the next one at once, with no catch-up.
            if (czekaj > 0) {
                try {
                    sleep(czekaj);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
