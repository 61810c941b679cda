/*
 * Drives GameView through the real activity and surface callbacks, but steps the game by hand.
 * utworzPowierzchnie stops MainThread, and each test then calls update() once per tick, so every
 * timing is a count of ticks. Boards are written into DANE_GRY with zapiszGre before launch and
 * read back through private fields with pole. Robolectric gives each test empty preferences, so a
 * test that saves nothing gets a new game. Scores are read after docking through wynikPoDokowaniu.
 */
package pl.milalio.fallingnumbers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game as a player meets it, and the rules beneath, run as the program joins them: ScenaGry
 * launched, its surface created, and then the test ticks update() the way MainThread does. Boards
 * are set up through the saved game in DANE_GRY, as odczytStanuGry reads it. The screen is
 * 1080×1920, so 1% is 10.8 px across and 19.2 px down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameViewTest {

    /**
     * These are the token codes of the saved game. Values under 100 are numbers, and these codes
     * are the operators and comparison signs.
     */
    private static final int PLUS = 100, MINUS = 101, RAZY = 102;
    private static final int ROWNE = 105, MNIEJSZY_NIZ = 106, WIEKSZY_NIZ = 107, ROZNE = 108;

    /**
     * Both fields are replaced on every launch, and widok again on every surface creation.
     */
    private ActivityController<ScenaGry> kontroler;
    private GameView widok;

    /**
     * Robolectric's MediaPlayer needs media info for each sound GameView loads. Every source is
     * given a 100 ms duration and no preparation delay, set before each test.
     */
    @Before
    public void dzwieki() {
        // the sound data a device decodes by itself
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    // ---------------------------------------------------------------- the game

    @Test
    public void nowaGra_losujeKolejke_iZrzucaPierwszyElementZKolumny4() {
        // No save exists yet, so GameView starts a new game.
        uruchom(false);
        Element opadajacy = pole("elementOpadajacy");

        assertEquals(Ekrany.GRA, widok.ekran);
        assertEquals(4, opadajacy.poleKolumna);
        assertEquals(0, opadajacy.poleWiersz);
        assertEquals(widok.kolejkaElementow.get(0).intValue(), opadajacy.wartosc);
        // The queue holds the falling token's value and at least five more after it.
        assertTrue(widok.kolejkaElementow.size() >= 1 + 5);
        for (int wartosc : widok.kolejkaElementow) {
            // Codes 103 and 104 must never be drawn.
            assertTrue("token " + wartosc, wartosc < 100 || (wartosc >= PLUS && wartosc <= RAZY) || (wartosc >= ROWNE && wartosc <= ROZNE));
        }
        // Drawing a fresh game onto a full-size bitmap must not throw.
        rysuj();
    }

    @Test
    public void sterowanie_przesuwaO1Kolumne_odmawiaPrzyKrawedziIZajetymPolu() {
        int[][] plansza = pustaPlansza();
        // Column 6 is filled in rows 8 and 9, so the token held at row 8 cannot move into it.
        plansza[8][6] = 1;
        plansza[9][6] = 1;
        zapiszGre(plansza, 8, 8, 5);
        uruchom(false);
        Element opadajacy = pole("elementOpadajacy");

        dotknij(85, 92);
        assertEquals(9, opadajacy.poleKolumna);
        // Column 9 is the last one, so a second right tap does nothing.
        dotknij(85, 92);
        assertEquals(9, opadajacy.poleKolumna);
        dotknij(15, 92);
        dotknij(15, 92);
        assertEquals(7, opadajacy.poleKolumna);
        // A move also sets the pixel x. Column 7 is at 7 × 108 px, because a column is 10% of the
        // 1080 px width.
        assertEquals(7 * 108f, opadajacy.poz_x, 0.01f);
        // Row 8 of column 6 is taken, so this left move is refused.
        dotknij(15, 92);
        assertEquals(7, opadajacy.poleKolumna);
    }

    @Test
    public void dokowanie_prawdziwyWierszZnika_elementyNadNimOpadaja_punktyIRekordy() {
        int[][] plansza = pustaPlansza();
        // The row reads 3 + 4 = in columns 0 to 3, and the 7 falls into column 4.
        int[] wiersz = {3, PLUS, 4, ROWNE};
        System.arraycopy(wiersz, 0, plansza[9], 0, 4);
        // The 9 sits above the plus, so it must drop once the row clears.
        plansza[8][1] = 9;
        zapiszGre(plansza, 8, 4, 7);
        uruchom(false);

        tykajAz(() -> widok.ekran == Ekrany.SUKCES_GRACZA);
        Element[][] tablica = pole("tablicaElementow");
        // While SUKCES_GRACZA shows, the matched tokens are still on the board, each with stan 1
        // and its value replaced by 111.
        for (int k = 0; k < 5; k++) {
            assertEquals(1, tablica[9][k].stan);
            assertEquals(111, tablica[9][k].wartosc);
        }
        tykajAz(() -> widok.ekran == Ekrany.INFO);

        // The 9 from row 8 has fallen into the cleared row, and its row number was updated too.
        assertEquals(9, tablica[9][1].wartosc);
        assertEquals(9, tablica[9][1].poleWiersz);
        for (int k = 0; k < 10; k++) {
            assertNull(tablica[8][k]);
            assertTrue(k == 1 || tablica[9][k] == null);
        }
        // A five-token row with = scores (5 + the numbers) × 2, so (5 + 3 + 4 + 7) × 2 = 38.
        assertEquals(38, (int) pole("aktualnyWynik"));
        assertEquals(38, (int) pole("aktualneZbicie"));
        assertEquals("38", pole("informacja"));
        // Both records were 0 before, so this first score beats both of them and is stored at
        // once.
        assertEquals("NEW BEST HIT !", pole("informacja1"));
        assertEquals("NEW BEST SCORE !", pole("informacja2"));
        assertEquals(38, daneGry().getInt("rekord", 0));
        assertEquals(38, daneGry().getInt("rekord_zbicia", 0));

        tykajAz(() -> widok.ekran == Ekrany.GRA);
        // The next token has been loaded, moving elementIndex on from the saved 1.
        assertEquals(2, (int) pole("elementIndex"));
    }

    @Test
    public void dokowanie_prawdziwaKolumnaZnika() {
        // The 3 falls onto row 5 above + 4 = 7, and the column reads 3 + 4 = 7 from top to bottom.
        assertEquals(38, wynikKolumny(3, PLUS, 4, ROWNE, 7));
        Element[][] tablica = pole("tablicaElementow");
        for (int w = 5; w < 10; w++) {
            assertNull(tablica[w][4]);
        }
    }

    @Test
    public void pauza_zatrzymujeOpadanie_drugieDotkniecieWznawia() {
        uruchom(false);
        Element opadajacy = pole("elementOpadajacy");

        // The tap's own tick already applies the pause.
        dotknij(40, 92);
        assertEquals(Ekrany.PAUZA, widok.ekran);
        int licznikWys = opadajacy.licznikWys;
        tyknij(20);
        assertEquals(licznikWys, opadajacy.licznikWys);

        dotknij(40, 92);
        assertEquals(Ekrany.GRA, widok.ekran);
        tyknij(1);
        // The tick that handles the resuming tap does not move the token. Only the next tick does,
        // by one step.
        assertEquals(licznikWys + 1, opadajacy.licznikWys);
    }

    @Test
    public void dzwiek_wylaczony_nieGraPrzyDokowaniu_wlaczonyGra() {
        zapiszGre(pustaPlansza(), 8, 4, 5);
        uruchom(false);

        // A tap on the sound button turns sound off.
        dotknij(92, 10);
        assertFalse(pole("sound_stan_przycisku"));
        // The token falls onto the empty row 9 and docks.
        tykajAz(() -> (int) pole("elementIndex") == 2);
        assertFalse(widok.mpFallDown.isPlaying());

        dotknij(92, 10);
        assertTrue(pole("sound_stan_przycisku"));
        tykajAz(() -> (int) pole("elementIndex") == 3);
        // With sound back on, the next docking plays mpFallDown.
        assertTrue(widok.mpFallDown.isPlaying());
    }

    @Test
    public void bomba_dostepnaPoPunktach_usuwaSiebieIElementPodSpodem_bezPunktow() {
        int[][] plansza = pustaPlansza();
        int[] wiersz = {5, 3, PLUS, 4, ROWNE};
        // Row 9 holds 5 3 + 4 = in columns 4 to 8, and the 7 is held at row 8 in column 9.
        System.arraycopy(wiersz, 0, plansza[9], 4, 5);
        zapiszGre(plansza, 8, 9, 7);
        uruchom(false);
        Element opadajacy = pole("elementOpadajacy");

        // Before any score the bomb button is off, so this tap leaves the 7 as it is.
        dotknij(60, 92);
        assertEquals(7, opadajacy.wartosc);
        assertFalse(pole("bomba_aktywna"));

        // The 7 docks in column 9 and completes 3 + 4 = 7 in columns 5 to 9. The 5 stays in column
        // 4, and the 38 points make the bomb available.
        tykajAz(() -> widok.ekran == Ekrany.INFO);
        assertTrue(pole("bomba_stan_przycisku"));
        tykajAz(() -> widok.ekran == Ekrany.GRA);
        Element bomba = pole("elementOpadajacy");
        // The next token drops from column 4, straight above the 5. The tap turns it into the bomb
        // token 119 and uses up the button.
        dotknij(60, 92);
        assertEquals(119, bomba.wartosc);
        assertTrue(pole("bomba_aktywna"));
        assertFalse(pole("bomba_stan_przycisku"));

        // The bomb lands on the 5, and both are removed without adding points, so the score stays
        // 38.
        tykajAz(() -> (int) pole("elementIndex") == 3);
        Element[][] tablica = pole("tablicaElementow");
        assertNull(tablica[9][4]);
        assertNull(tablica[8][4]);
        assertEquals(38, (int) pole("aktualnyWynik"));
        assertFalse(pole("bomba_aktywna"));
        assertFalse(pole("bomba_stan_przycisku"));
    }

    @Test
    public void koniecGry_zamykaScene_rekordyZostaja_zapisZnika() {
        int[][] plansza = pustaPlansza();
        for (int w = 1; w < 10; w++) {
            plansza[w][4] = 1;
        }
        // Column 4 is full from row 1 down, so the token held at row 0 has nowhere to fall and the
        // game is lost.
        zapiszGre(plansza, 0, 4, 1);
        // The stored record of 50 is above the 0 this game will reach.
        daneGry().edit().putInt("rekord", 50).commit();
        uruchom(false);

        tykajAz(() -> widok.ekran == Ekrany.BLAD_GRACZA);
        rysuj();
        tykajAz(() -> kontroler.get().isFinishing());
        // GameView saves in surfaceDestroyed, so this checks that a lost game does not leave a
        // board to resume.
        zniszczPowierzchnie();

        assertEquals(50, daneGry().getInt("rekord", 0));
        // A new launch finds no board to resume and starts fresh, keeping the best score.
        uruchom(false);
        Element[][] tablica = pole("tablicaElementow");
        for (Element[] wiersz : tablica) {
            assertTrue(Arrays.stream(wiersz).allMatch(e -> e == null));
        }
        assertEquals(Ekrany.GRA, widok.ekran);
        assertEquals(50, (int) pole("rekordGracza"));
    }

    @Test
    public void zapisIWznowienie_powrotDoGryPrzywracaPlanszeKolejkeElementIPunkty() {
        uruchom(false);
        // The first token moves to column 5 and docks at row 9, which later shows that the board
        // came back.
        dotknij(85, 92);
        tykajAz(() -> (int) pole("elementIndex") == 2);
        // With sound off and a few ticks into a fall, both the sound setting and a partial fall
        // must survive.
        dotknij(92, 10);
        tyknij(3);
        String plansza = opisPlanszy();
        List<Integer> kolejka = new ArrayList<>(widok.kolejkaElementow);
        String opadajacy = opis(pole("elementOpadajacy"));
        GameView poprzedni = widok;

        // Going to the background ends in surfaceDestroyed, where the game is saved.
        kontroler.pause().stop();
        zniszczPowierzchnie();
        // the window shows again at start, before resume, as when the game is visible but not in
        // front
        kontroler.restart().start();
        utworzPowierzchnie();
        kontroler.resume();

        // onStart built a new GameView, so the matching state below shows that the save was read
        // back.
        assertNotSame(poprzedni, widok);
        assertEquals(plansza, opisPlanszy());
        assertTrue(plansza.contains("[9][5]"));
        assertEquals(kolejka, widok.kolejkaElementow);
        assertEquals(opadajacy, opis(pole("elementOpadajacy")));
        assertEquals(2, (int) pole("elementIndex"));
        assertEquals(0, (int) pole("aktualnyWynik"));
        assertFalse(pole("sound_stan_przycisku"));
    }

    @Test
    public void samouczek_graSamDoKonca_iSieZamyka_bezZapisu() {
        uruchom(true);

        // Without any taps, the tutorial moves its own tokens until the activity finishes.
        tykajAz(() -> kontroler.get().isFinishing());
        assertTrue((boolean) pole("konczymyIntro"));
        assertEquals(176, (int) pole("aktualnyWynik"));
        // Destroying the surface after the tutorial must not write a save.
        zniszczPowierzchnie();
        assertFalse(daneGry().contains("flagaZapisu"));
    }

    @Test
    public void samouczek_przyciskZamknij_konczyOdRazu() {
        uruchom(true);

        // The close button sits at 91%, 20%, and the tap's tick finishes the activity.
        dotknij(91, 20);
        assertTrue(kontroler.get().isFinishing());
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void wiersze_5_7_i_9_elementow_mnozeniePrzedDodawaniem() {
        // 7 tokens: 2 + 3 × 4 = 14 gives (7 + 2 + 3 + 4 + 14) × (2 × 2)
        assertEquals(120, wynikWiersza(6, 2, PLUS, 3, RAZY, 4, ROWNE, 14));
        // The same row with a false result scores nothing, because 2 + 3 × 4 is 14, not 20.
        assertEquals(0, wynikWiersza(6, 2, PLUS, 3, RAZY, 4, ROWNE, 20));
        // 9 tokens, the multiplication second, third, or both
        assertEquals(132, wynikWiersza(8, 1, PLUS, 2, RAZY, 3, MINUS, 4, ROWNE, 3));
        assertEquals(144, wynikWiersza(8, 2, MINUS, 1, PLUS, 3, RAZY, 2, ROWNE, 7));
        assertEquals(180, wynikWiersza(8, 1, PLUS, 2, RAZY, 3, RAZY, 2, ROWNE, 13));
        // an operator where a number belongs breaks the row
        assertEquals(0, wynikWiersza(4, 2, PLUS, PLUS, ROWNE, 4));
        // after 3 + 4 = 7 clears, = 5 drops in: the re-check fails 1 + 2 + 3 = 5 and then
        // scores 2 + 3 = 5, giving (19 + 15) × (2 + 1)
        int[][] plansza = pustaPlansza();
        // Column 9 is empty, and the 7 falls there to complete 3 + 4 = 7 in columns 5 to 9.
        plansza[9] = new int[] {1, PLUS, 2, PLUS, 3, 3, PLUS, 4, ROWNE, -1};
        // Row 8 holds = 5 over columns 5 and 6, which drop into the cleared cells.
        plansza[8][5] = ROWNE;
        plansza[8][6] = 5;
        zapiszGre(plansza, 8, 9, 7);
        assertEquals(102, wynikPoDokowaniu());
    }

    @Test
    public void wiersze_czteryPorownania() {
        // With =, the sum is doubled: (5 + 2 + 3 + 5) × 2 = 30. With <, > and the not-equal sign
        // the sum counts once, as in 5 + 2 + 3 + 4 = 14.
        assertEquals(30, wynikWiersza(4, 2, PLUS, 3, ROWNE, 5));
        assertEquals(14, wynikWiersza(4, 2, PLUS, 3, MNIEJSZY_NIZ, 4));
        assertEquals(0, wynikWiersza(4, 2, PLUS, 3, MNIEJSZY_NIZ, 5));
        assertEquals(16, wynikWiersza(4, 2, PLUS, 3, WIEKSZY_NIZ, 6));
        assertEquals(0, wynikWiersza(4, 2, PLUS, 3, WIEKSZY_NIZ, 5));
        assertEquals(14, wynikWiersza(4, 2, PLUS, 3, ROZNE, 4));
        assertEquals(0, wynikWiersza(4, 2, PLUS, 3, ROZNE, 5));
    }

    @Test
    public void kolumny_tylkoPlusIMinusZeZnakiemRownosci() {
        // 9 − 4 = 5 scores (5 + 9 + 4 + 5) × 2 = 46, while × and the comparisons score nothing in
        // a column.
        assertEquals(46, wynikKolumny(9, MINUS, 4, ROWNE, 5));
        assertEquals(0, wynikKolumny(2, RAZY, 3, ROWNE, 6));
        assertEquals(0, wynikKolumny(2, PLUS, 3, MNIEJSZY_NIZ, 4));
    }

    @Test
    public void wiersze_dluzszyKsztaltPrzyPrawejKrawedzi_graToczySieDalej() {
        int pusto = -1;
        // the docking 2 ends 3 + 4 + at the edge: no match, and the next token falls
        assertEquals(0, wynikWiersza(9, pusto, pusto, pusto, pusto, pusto, 3, PLUS, 4, PLUS, 2));
        assertEquals(0, wynikWiersza(9, pusto, pusto, pusto, pusto, 3, PLUS, 4, PLUS, 2, ROWNE));
        // the re-check after the clear meets 1 + 2 + 3 at the edge and the row still scores
        assertEquals(38, wynikWiersza(4, 3, PLUS, 4, ROWNE, 7, 1, PLUS, 2, PLUS, 3));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Row 9 holds the given tokens from column 0 (-1 is an empty cell), except the one in column
     * kolumna, which falls there from row 8. Returns the score once the next token is loaded.
     */
    private int wynikWiersza(int kolumna, int... wiersz) {
        int[][] plansza = pustaPlansza();
        System.arraycopy(wiersz, 0, plansza[9], 0, wiersz.length);
        // The docking cell starts empty, and its token is saved as the falling one at row 8 just
        // above it.
        plansza[9][kolumna] = -1;
        zapiszGre(plansza, 8, kolumna, wiersz[kolumna]);
        return wynikPoDokowaniu();
    }

    // Column 4 holds the tokens top to bottom, ending on row 9, except the first, which falls.
    private int wynikKolumny(int... kolumna) {
        int[][] plansza = pustaPlansza();
        for (int i = 1; i < kolumna.length; i++) {
            // With five tokens, i = 1 to 4 fill rows 6 to 9, and the first token falls from row 0
            // to dock on row 5.
            plansza[10 - kolumna.length + i][4] = kolumna[i];
        }
        zapiszGre(plansza, 0, 4, kolumna[0]);
        return wynikPoDokowaniu();
    }

    private int wynikPoDokowaniu() {
        uruchom(false);
        // INFO comes once a match has scored, and elementIndex 2 means the next token loaded after
        // a docking with no match. Either way the docking is over and the score is final.
        tykajAz(() -> widok.ekran == Ekrany.INFO || (int) pole("elementIndex") == 2);
        return pole("aktualnyWynik");
    }

    private static int[][] pustaPlansza() {
        int[][] plansza = new int[10][10];
        for (int[] wiersz : plansza) {
            // -1 marks an empty cell, which zapiszGre writes as NULL.
            Arrays.fill(wiersz, -1);
        }
        return plansza;
    }

    private static String element(int wiersz, int kolumna, int wartosc, int licznikWys) {
        // The pixel position follows from the column and the fall step at 108 px and 19.2 px per
        // unit. For example, column 7 at step 77 gives 756 px and 1478.4 px.
        return "0," + kolumna * 108f + "," + licznikWys * 19.2f + ",0," + wartosc + "," + kolumna + "," + wiersz + "," + licznikWys;
    }

    // Saves a game as zapisStanuGry does: the board column by column, then the falling token.
    private static void zapiszGre(int[][] plansza, int wiersz, int kolumna, int wartosc) {
        StringBuilder elementy = new StringBuilder();
        for (int k = 0; k < 10; k++) {
            for (int w = 0; w < 10; w++) {
                // Resting tokens get licznikWys 14 + 7 × row, so rows are 7 steps apart and row 9
                // is at 77.
                elementy.append(plansza[w][k] < 0 ? "NULL" : element(w, k, plansza[w][k], 14 + 7 * w)).append(';');
            }
        }
        // Every saved game shares this queue and starts at elementIndex 1, so the tests read
        // elementIndex 2 as the next token having been loaded.
        daneGry().edit()
                .putBoolean("flagaZapisu", true)
                .putString("kolejka", "0,1,100,2,105,3,")
                .putString("elementy", elementy.toString())
                .putString("opadajacyEl", element(wiersz, kolumna, wartosc, wiersz == 0 ? 12 : 14 + 7 * wiersz))
                .putInt("elementIndex", 1)
                .putInt("aktualnyWynik", 0)
                .putInt("bomba_interwal", 5)
                .putBoolean("dzwiek_stan_przycisku", true)
                .commit();
    }

    private static SharedPreferences daneGry() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DANE_GRY", Context.MODE_PRIVATE);
    }

    private void uruchom(boolean samouczek) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScenaGry.class).putExtra(ScenaGry.TEST_FLAGA, samouczek);
        // setup() takes the activity through create, start, resume and visible, so onStart has set
        // the GameView, but the fake surface is not created, which the next call does.
        kontroler = Robolectric.buildActivity(ScenaGry.class, intent).setup();
        utworzPowierzchnie();
    }

    /**
     * Does the device's part when the window shows (surfaceCreated, which loads the game and starts
     * MainThread), then stops MainThread so that the test drives the ticks. Holding the holder's
     * lock lets MainThread run at most one tick before it stops.
     */
    private void utworzPowierzchnie() {
        // The GameView is the only child of the content frame, where setContentView puts it.
        widok = (GameView) ((ViewGroup) kontroler.get().findViewById(android.R.id.content)).getChildAt(0);
        MainThread watek;
        synchronized (widok.getHolder()) {
            for (SurfaceHolder.Callback c : shadowOf(widok).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(widok.getHolder());
            }
            // thread is the MainThread that surfaceCreated started, and it is told to stop while
            // the lock still holds it off.
            watek = pole("thread");
            watek.setRunning(false);
        }
        try {
            // Joining waits until MainThread leaves its loop, so no tick of its own runs alongside
            // the test's.
            watek.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // the device's part when the window goes
    private void zniszczPowierzchnie() {
        for (SurfaceHolder.Callback c : shadowOf(widok).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceDestroyed(widok.getHolder());
        }
    }

    private void tyknij(int ile) {
        for (int i = 0; i < ile; i++) {
            widok.update();
        }
    }

    private void tykajAz(BooleanSupplier warunek) {
        for (int i = 0; !warunek.getAsBoolean(); i++) {
            // 5000 ticks is nearly three minutes of play at 30 a second, so a game that never
            // reaches the condition fails here instead of looping forever.
            assertTrue("the game did not get there", i < 5000);
            widok.update();
        }
    }

    // a tap at x, y percent of the screen, then the tick that handles it
    private void dotknij(float x, float y) {
        // The tap is sent as ACTION_UP at x × 10.8 px and y × 19.2 px. The right button at 85%,
        // 92% lands at 918 px, 1766.4 px.
        widok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * 10.8f, y * 19.2f, 0));
        widok.update();
    }

    private void rysuj() {
        // One frame is drawn to an off-screen bitmap the size of the screen, so drawing the
        // current screen is checked not to throw.
        widok.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    private String opisPlanszy() {
        Element[][] tablica = pole("tablicaElementow");
        // Filled cells are listed with their row and column, so that two boards compare as strings
        // and a cell such as [9][5] can be looked for.
        StringBuilder opis = new StringBuilder();
        for (int w = 0; w < 10; w++) {
            for (int k = 0; k < 10; k++) {
                if (tablica[w][k] != null) {
                    opis.append("[").append(w).append("][").append(k).append("]").append(opis(tablica[w][k]));
                }
            }
        }
        return opis.toString();
    }

    private static String opis(Element e) {
        // indeks and stan are left out of the description.
        return e.wartosc + "," + e.poleKolumna + "," + e.poleWiersz + "," + e.licznikWys + "," + e.poz_x + "," + e.poz_y + ";";
    }

    private <T> T pole(String nazwa) {
        // The cast to T is unchecked, so a field of the wrong type fails where the caller uses the
        // value.
        return ReflectionHelpers.getField(widok, nazwa);
    }
}
