/*
 * Holds plain public fields with no logic. An Application lasts as long as its process, so these
 * values outlast each GameView, which is rebuilt on every start.
 */
package pl.milalio.fallingnumbers2;

import android.app.Application;

/**
 * The application, holding the rewarded-ad and lives state that GameView reads and writes. There
 * is no ad service in this build: nothing makes an ad ready, so czyReklamaGotowa stays false.
 */
public class Aplikacja extends Application {

    public int nagrodaZaReklameCzasLicznik = 0;
    public int nagrodaZaReklameRodzaj = 0;
    public int liveCounter = 0;
    public boolean czyReklamaGotowa = false;
}
