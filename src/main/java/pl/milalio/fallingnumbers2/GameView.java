/*
 * Runs a falling-tile arithmetic game on a SurfaceView with a 10 by 10 grid. Tiles holding
 * numbers, operators or comparisons fall one at a time from a queue, and the player steers each
 * one left or right. When a tile docks, its row and column are checked for a valid expression such
 * as 3 + 4 = 7. Matched tiles are marked, animated, removed, and the stacks above them shift down;
 * further matches can chain before the hit is added to the score. update() advances a state
 * machine keyed on ekran, draw() renders from the same fields, and onTouchEvent only records a tap
 * for update() to consume. State is saved to SharedPreferences "DANE_GRY" when the surface is
 * destroyed and restored when it is created; with test_flaga set, a scripted tutorial queue and
 * scripted moves are played instead.
 */
package pl.milalio.fallingnumbers2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.text.TextPaint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Grid cell tablicaElementow[r][c] has row 0 at the top and row 9 at the bottom. Row r spans 14 +
 * 7r to 21 + 7r percent of the screen height, and column c starts at 10c percent of the width.
 * Every tile carries its own poz_x and poz_y, and draw() places tiles by those values rather than
 * by their grid indices, so any code that moves a tile between cells must also move its position.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Tile values of 105 and above count as comparisons in the horizontal checks, and
     * obliczenieWyrazenia returns 0 for them. generatorWyrazenia draws comparisons as the
     * inclusive range 105 to 108, so these four codes must stay consecutive.
     */
    private static final int oper_rownosc = 105;
    private static final int oper_mniejszy_niz = 106;
    private static final int oper_wiekszy_niz = 107;
    private static final int oper_rozny = 108;

    /**
     * Tile values below 100 are numbers, and 100 to 104 count as operators in the horizontal
     * check. The generator draws operators as the range 100 to 102, so plus, minus and multiply
     * must stay consecutive and in this order.
     */
    private static final int oper_plus = 100;
    private static final int oper_minus = 101;
    private static final int oper_mnozenie = 102;

    private static final int oper_plus_minus = 103;
    private static final int oper_plus_min_mnoz = 104;

    /**
     * Starting wartosc for a tile that is being removed, 111 for expression tiles and 121 for bomb
     * blasts. During the 24-frame SUKCES_GRACZA timer the value goes up by one every 4 frames,
     * which is 6 steps: 111 becomes 117 and 121 becomes 127, which are rows 11 and 12 of the
     * 13-row sprite sheet.
     */
    private static final int element_pocz_animacji = 111;
    private static final int element_pocz_animacji_wybuch = 121;

    /**
     * Created and started in surfaceCreated, then stopped, joined and set to null in
     * surfaceDestroyed.
     */
    private MainThread thread;
    /**
     * Pixel coordinates of the last ACTION_UP, read by the touch handlers on a later update().
     */
    private float xPoint, yPoint;
    private int punktyZdobyteEtap, punktyTotal;
    private int etapGry;    // aktualny etap gry
    private int poziomGry = 0;
    private int zaliczoneZadania = 0;
    private int[] etapy_pkt;
    private int ilosc_etapow;
    /**
     * Running score for this session. Each finished hit is added to it, and it is saved and
     * restored with the game.
     */
    private int aktualnyWynik = 0;
    private int punktyPoSukcesie; // liczba pkt zdobyta w zadanej kolejce klockow
    /**
     * Multiplier for punktyPoSukcesie. Each match adds 1, 2 or 3 depending on its length, and a
     * match that ends in an equality doubles the whole multiplier. It is reset to 0 when the hit
     * is tallied.
     */
    private int licznikWyrazenWSukcesie;
    private boolean pokazReklameCzas = false;
    private boolean pokazReklameZycia = false;
    private boolean dodatkowe_bledy = false;
    private boolean dodatkowy_czas = false;
    private boolean odblokowane_poziomy = false;
    private int przelacznik_klatek_anim = 0;
    private int pokazEkran;

    String informacja = "";
    String informacja1 = "";
    String informacja2 = "";

    String pktPodsumowanieEtapu_1 = "";
    String pktPodsumowanieEtapu_2 = "";
    String infoOdblokujPoziomy = "Aby grać na wyższych poziomach zakup Ulepszenia";

    private int bt_funkcyjne_y = 200;
    /**
     * timerEfekt counts down frames: 24 for a removal animation and 30 for the game-over banner.
     */
    private int czasEtapTimer, timerEfekt = 0;
    private int iloscPorazek = 0, limitPorazek = 3;
    /**
     * Frame countdown shared by the INFO screen (20 frames), the tutorial pointer hints (10 or 15
     * frames) and the end of the tutorial (30 frames). In GRA a tap is handled only while this is
     * 0.
     */
    private int liczInfoFrame;
    private int rodzajBledu = -1;
    private int zarowka_akcja_status = -1, przelacznik_zwarcie_status = -1;
    private int margines_lewy = 0, margines_gorny = 0;
    /**
     * Index in kolejkaElementow of the next tile to spawn. It goes up on each spawn, so the
     * falling tile is at elementIndex - 1, and draw() previews entries elementIndex to
     * elementIndex + 4.
     */
    private int elementIndex = 0;

    private int sekwencjaLosowania = 0;

    private boolean sound_stan_przycisku = true;
    private int skokZakresuLiczb = 20; // co [..] elementow zwieksza zakres losowania liczb
    private int skokIloscWyrazen = 30; // co [..] elementow zwieksza ilosc generowanych wyrazen
    /**
     * Inclusive upper bound for generated number tiles. It starts at 11 and rises by one each time
     * elementIndex reaches a multiple of skokZakresuLiczb, so it is 12 after 20 spawns and 13
     * after 40.
     */
    private int generowanaLiczbaMax = 11, iloscGenerowanychWyrazen = 1;

    /**
     * bomba_aktywna is true while the falling tile is a bomb. bomba_stan_przycisku controls
     * whether the bomb button is drawn as available and whether a tap on it has any effect.
     */
    private boolean bomba_aktywna = false;
    private boolean bomba_stan_przycisku = false;
    private int bomba_poprzednia_wartosc_aktywacji = 0;
    private int bomba_interwal = 5;

    /**
     * Start column of a horizontal match, or start row of a vertical one. It is -1 when the last
     * docking made no match.
     */
    private int pozycjaPoczatkowaWyrazenia = -1;
    private boolean test_flaga = true;

    /**
     * Fixed queue of 29 tiles used in tutorial mode in place of the generated queue. It is never
     * extended, so the tutorial ends before the preview of five tiles runs past its end.
     */
    private int[] test_wartosci = {
            12, 2, 100, 14, 105, 3, 101, 1, 106, 1, // 0 - 9
            2, 4, 10, 102, 2, 105, 100, 4, 1, 3, // 10 - 19
            101, 1, 107, 11, 101, 2, 1, 108, 7 // 20 - 28
    };

    /**
     * Target column for the tutorial tile at the same queue index. The tutorial autopilot reads it
     * through test_element_licznik.
     */
    private int[] test_ruchy = {
            0, 2, 1, 4, 3, 2, 3, 4, 5, 6, // 0 - 9
            2, 4, 8, 3, 6, 7, 5, 3, 2, 2, // 10 - 19
            2, 1, 4, 5, 1, 0, 3, 4, 5 // 20 - 28
    };

    private int test_element_licznik = 0;
    /**
     * Toggled every 20 fall steps so that the "HOW TO PLAY" banner blinks.
     */
    private boolean pokazUkryjNapis = true;
    private int testPointerStatus = 0;
    private boolean konczymyIntro = false;

    Ekrany ekran;
    ArrayList<Element> listaElementow;

    /**
     * Docked tiles indexed [row][column]. A null cell is empty.
     */
    private Element[][] tablicaElementow;
    private Context context;

    private Bitmap bmp_elementy;
    private Bitmap bmp_tlo;
    MediaPlayer mpSukces, mpSukcesSlowo, mpRakieta, mpFallDown, mpEksplozja, mpGameOver;
    MediaPlayer mpBlad;

    /**
     * Tile values in spawn order. The list only grows: spawning reads entries by elementIndex and
     * never removes them.
     */
    List<Integer> kolejkaElementow;

    private int width;
    /**
     * One percent of the display height and width in pixels. On a 1080 by 1920 display these are
     * 19.2 and 10.8. Every screen position and hit region is a multiple of these.
     */
    private float roz_h_1_proc, roz_w_1_proc;
    private float proporcje;

    private int poz_pocz_sceny = 0;

    private int bt_rozmiar, bt_next_x, bt_menu_x, bt_powtorz_x;

    private Bitmap bmp_bt_left, bmp_bt_right, bmp_bt_pause, bmp_bt_play, bmp_bt_bomba;
    private Bitmap bmp_bt_sound, bmp_bt_zamknij;
    private Bitmap bmp_pointer;
    private Bitmap bmp_game_over;
    private Bitmap bmp_intro_over;

    /**
     * Pixel size of one grid cell: 10 percent of the width by 7 percent of the height. On a 1080
     * by 1920 display that is 108 by 134 (7 times 19.2 is 134.4, truncated).
     */
    private int rozmiar_elementu_szer = 0;
    private int rozmiar_elementu_wys = 0;
    private int element_szer_proc = 10;
    private int element_wys_proc = 7;
    private int punkt_pocz_schematu_lewa;
    private int punkt_pocz_schematu_gora;
    private int punkt_koncowy_schematu_dol;
    private int element_naglowka_width, element_naglowka_height;

    private int zarowki_level_width, zarowki_level_height;
    private int timer_bar_width, timer_bar_height;

    boolean isTouched = false;

    private int rekordGracza = 0, rekordoweZbicie = 0;
    private int aktualneZbicie = 0;

    /**
     * The tile now falling. When it docks, the same object is put into the grid, so later shifts
     * that change a cell's poleWiersz also change the row this field reports.
     */
    private Element elementOpadajacy;
    private EtapOpcje opcjeEtapu;

    private int zakupione = 0;
    private Typeface typeface;

    ConnectivityManager cm;


    /**
     * Builds all layout values, the scaled bitmaps and the sound players from the display size,
     * then prepares an empty grid and queue. No game state is loaded here; that waits for
     * surfaceCreated.
     */
    public GameView(Context c, boolean test_flaga) {
        super(c);

        this.context = c;
        this.test_flaga = test_flaga;

        // Custom font from the app's assets, applied to the HUD and message text in draw().
        typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Furore.otf");

        // Registers this view for the surfaceCreated and surfaceDestroyed callbacks, which start
        // and stop the game.
        getHolder().addCallback(this);

        // Players are built once, here, and released in surfaceDestroyed.
        mpSukces = MediaPlayer.create(this.context, R.raw.positive2);
        mpSukcesSlowo = MediaPlayer.create(this.context, R.raw.positive);
        mpRakieta = MediaPlayer.create(this.context, R.raw.rakieta);
        mpFallDown = MediaPlayer.create(this.context, R.raw.fall_down);
        mpEksplozja = MediaPlayer.create(this.context, R.raw.eksplozja);
        mpGameOver = MediaPlayer.create(this.context, R.raw.game_over);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        width = size.x;
        // Example: for a 1080 by 1920 display, roz_h_1_proc is 19.2 and roz_w_1_proc is 10.8.
        roz_h_1_proc = size.y / 100.0f;
        roz_w_1_proc = width / 100.0f;

        margines_lewy = (int) (2 * roz_w_1_proc);
        margines_gorny = (int) (30 * roz_h_1_proc);
        poz_pocz_sceny = 0;
        // The percent value is cast to int before multiplying, so the result is truncated. With
        // 10.8 this gives 25 * 10 = 250, not 270; bt_funkcyjne_y becomes 50 * 19 = 950 in the same
        // way.
        bt_rozmiar = 25 * (int) roz_w_1_proc;
        bt_funkcyjne_y = 50 * (int) roz_h_1_proc;
        bt_menu_x = (int) (50 * roz_w_1_proc + 20 * roz_w_1_proc);
        // Centres the button horizontally. With a width of 1080 and bt_rozmiar 250 this is 540 -
        // 125 = 415. bt_powtorz_x is 540 - 432 = 108, and bt_menu_x is 540 + 216 = 756.
        bt_next_x = (int) (50 * roz_w_1_proc - (bt_rozmiar / 2));
        bt_powtorz_x = (int) (50 * roz_w_1_proc - 40 * roz_w_1_proc);

        bmp_bt_left = BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_arrow_left);
        // Each bitmap is decoded at resource size and then replaced by a copy scaled to a fraction
        // of the screen. Hit regions in the touch handlers use the same percentages.
        bmp_bt_left = Bitmap.createScaledBitmap(bmp_bt_left, (int) (30 * roz_w_1_proc), (int) (13 * roz_h_1_proc), false);
        bmp_bt_right = BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_arrow_right);
        bmp_bt_right = Bitmap.createScaledBitmap(bmp_bt_right, (int) (30 * roz_w_1_proc), (int) (13 * roz_h_1_proc), false);
        bmp_bt_pause = BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_pause);
        bmp_bt_pause = Bitmap.createScaledBitmap(bmp_bt_pause, (int) (20 * roz_w_1_proc), (int) (13 * roz_h_1_proc), false);
        bmp_bt_play = BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_play);
        bmp_bt_play = Bitmap.createScaledBitmap(bmp_bt_play, (int) (20 * roz_w_1_proc), (int) (13 * roz_h_1_proc), false);
        bmp_bt_bomba = BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_bomba);
        // The bomb button bitmap is 40 percent of the width and holds two 20-percent halves side
        // by side. draw() copies the left half when the bomb is available and the right half when
        // it is not. The sound bitmap at 24 percent works the same way, with 12-percent halves.
        bmp_bt_bomba = Bitmap.createScaledBitmap(bmp_bt_bomba, (int) (40 * roz_w_1_proc), (int) (13 * roz_h_1_proc), false);
        bmp_bt_sound = BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_sound);
        bmp_bt_sound = Bitmap.createScaledBitmap(bmp_bt_sound, (int) (24 * roz_w_1_proc), (int) (7 * roz_h_1_proc), false);
        bmp_bt_zamknij = BitmapFactory.decodeResource(context.getResources(), R.drawable.zamknij);
        bmp_bt_zamknij = Bitmap.createScaledBitmap(bmp_bt_zamknij, (int) (14 * roz_w_1_proc), (int) (8 * roz_h_1_proc), false);
        bmp_pointer = BitmapFactory.decodeResource(context.getResources(), R.drawable.pointer);
        bmp_pointer = Bitmap.createScaledBitmap(bmp_pointer, (int) (14 * roz_w_1_proc), (int) (8 * roz_h_1_proc), false);
        bmp_game_over = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_over);
        bmp_game_over = Bitmap.createScaledBitmap(bmp_game_over, (int) (50 * roz_w_1_proc), (int) (17 * roz_h_1_proc), false);
        bmp_intro_over = BitmapFactory.decodeResource(context.getResources(), R.drawable.intro_over);
        bmp_intro_over = Bitmap.createScaledBitmap(bmp_intro_over, (int) (50 * roz_w_1_proc), (int) (17 * roz_h_1_proc), false);

        element_szer_proc = 10;
        element_wys_proc = 7;
        rozmiar_elementu_szer = (int) (element_szer_proc * roz_w_1_proc);
        rozmiar_elementu_wys = (int) (element_wys_proc * roz_h_1_proc);
        punkt_pocz_schematu_gora = (int) (20 * roz_h_1_proc);

        bmp_elementy = BitmapFactory.decodeResource(context.getResources(), R.drawable.elements100);
        // Sprite sheet of 10 columns by 13 rows of cells. A tile's value selects its cell: the
        // tens digit gives the row and the units digit gives the column, so values 0 to 129 are
        // addressable.
        bmp_elementy = Bitmap.createScaledBitmap(bmp_elementy, rozmiar_elementu_szer * 10, rozmiar_elementu_wys * 13, false);

        element_naglowka_width = (int) (6 * roz_w_1_proc);
        element_naglowka_height = (int) (4 * roz_h_1_proc);
        zarowki_level_width = (int) (30 * roz_w_1_proc);
        zarowki_level_height = (int) (60 * roz_h_1_proc);

        timer_bar_width = 60 * (int) roz_w_1_proc;
        timer_bar_height = 5 * (int) roz_h_1_proc;

        bmp_tlo = BitmapFactory.decodeResource(context.getResources(), R.drawable.tlo_grid_szary);
        // Grid background: 10 cells wide and 70 percent of the height tall, which is ten rows of 7
        // percent. It is drawn from 14 percent down to 84 percent.
        bmp_tlo = Bitmap.createScaledBitmap(bmp_tlo, rozmiar_elementu_szer * 10, (int) (70 * roz_h_1_proc), false);

        listaElementow = new ArrayList<>();

        // Rows come first in the index pair; przygotowanieTablicyPozycjiElementow then sets every
        // cell to null.
        tablicaElementow = new Element[10][10];
        przygotowanieTablicyPozycjiElementow();

        kolejkaElementow = new ArrayList<>();

        // Starts in GRA. surfaceCreated loads or spawns the first falling tile before the thread
        // starts.
        ekran = Ekrany.GRA;
        this.setFocusable(true);
    }

    /**
     * Takes the next queue value as a new falling tile at column 4, row 0, with licznikWys 12,
     * which puts poz_y at 12 percent, just above the grid top at 14 percent. Outside the tutorial
     * it also raises the difficulty counters and appends a new batch to the queue when fewer than
     * 10 entries remain ahead. If the spawn cell is already occupied, the game switches to
     * BLAD_GRACZA.
     */
    public void zaladujElement() {

        // Ad offers and the error kind are cleared on every spawn, so they only apply to the
        // screen that set them.
        pokazReklameCzas = false;
        pokazReklameZycia = false;
        rodzajBledu = -1;

        // The context is cast to Activity and its application to Aplikacja, so this view must be
        // created by an Activity whose Application class is Aplikacja; otherwise a
        // ClassCastException is thrown. While nagrodaZaReklameCzasLicznik is above zero and the
        // reward kind is 1, each spawn uses up one count. Once the counter is 0, the reward kind
        // is reset to 0.
        if (((Aplikacja) ((Activity) context).getApplication()).nagrodaZaReklameCzasLicznik > 0) {
            if (((Aplikacja) ((Activity) context).getApplication()).nagrodaZaReklameRodzaj == 1) {
                ((Aplikacja) ((Activity) context).getApplication()).nagrodaZaReklameCzasLicznik--;
            }
        } else {
            ((Aplikacja) ((Activity) context).getApplication()).nagrodaZaReklameRodzaj = 0;
        }

        // Tutorial spawns record their queue index so that test_ruchy can be looked up. They never
        // grow the queue, so the 29 scripted values are all there is.
        if (test_flaga) {
            test_element_licznik = elementIndex;
            // Constructor arguments are in this order: indeks, poz_x, poz_y, stan, wartosc,
            // poleKolumna, poleWiersz, licznikWys, the same order used by the save format. poz_x
            // of 40 percent matches column 4, and poz_y equals licznikWys times one percent of the
            // height, the rule the fall step keeps.
            elementOpadajacy = new Element(
                    elementIndex,
                    (int) (40 * roz_w_1_proc),
                    (int) ((poz_pocz_sceny + 12) * roz_h_1_proc),
                    0,
                    kolejkaElementow.get(elementIndex),
                    4,
                    0, 12);
            elementIndex++;
        } else {
            elementOpadajacy = new Element(
                    elementIndex,
                    (int) (40 * roz_w_1_proc),
                    (poz_pocz_sceny + 12) * roz_h_1_proc,
                    0,
                    kolejkaElementow.get(elementIndex),
                    4,
                    0, 12);
            elementIndex++;
            // Every 20th spawn raises the number range by one, and every 30th raises the
            // expression count. For example, when elementIndex reaches 60 both counters rise.
            if (elementIndex % skokZakresuLiczb == 0) {
                generowanaLiczbaMax++;
            }
            if (elementIndex % skokIloscWyrazen == 0) {
                iloscGenerowanychWyrazen++;
            }
            // Keeps at least about 10 queued tiles ahead of the spawn index so the five-tile
            // preview never reads past the end. Example: with 10 entries, the first spawn makes
            // elementIndex 1, which is greater than 0, so a new batch of 5 or 6 is appended.
            if (elementIndex > kolejkaElementow.size() - 10) {
                generatorWyrazenia();
            }
        }

        // sprawdzenie czy element zostal wygenerowany na juz zajetej przestrzeni
        if (tablicaElementow[elementOpadajacy.poleWiersz][elementOpadajacy.poleKolumna] != null) {
            // Row 0, column 4 is where every tile spawns, so a filled spawn cell ends the game.
            // update() then shows the banner for timerEfekt frames and finishes the activity.
            ekran = Ekrany.BLAD_GRACZA;
            if (sound_stan_przycisku) {
                mpGameOver.start();
            }
            timerEfekt = 30; // czas wyswietlania ekranu z komunikatem o przegranej
        }
    }

    /**
     * Appends one randomly generated expression to the queue as 5 tiles, or 6 when an extra
     * operator is added. The tiles come out as a rotation of number, number, operator, comparison,
     * number. The player has to place them so that a row or column reads number, operator, number,
     * comparison, number.
     */
    private void generatorWyrazenia() {
        // The count is set to 1 before the loop, so the do-while below builds exactly one
        // expression.
        iloscGenerowanychWyrazen = 1;
        int[] czlon;
        List<Integer> wyrazenie = new ArrayList<Integer>();
        int dlugoscKolejki = 5;
        int poczatekKolejki = 0;
        int wygenerowaneWyrazenia = 0;

        do {
            try {
                czlon = new int[5];
                // Numbers are drawn from 0 to generowanaLiczbaMax inclusive, so with the starting
                // value of 11 any of 0 to 11 can appear.
                czlon[0] = losujLiczbe(0, generowanaLiczbaMax);
                czlon[1] = losujLiczbe(0, generowanaLiczbaMax);
                czlon[4] = losujLiczbe(0, generowanaLiczbaMax);

                // The operator is one of 100 to 102 and the comparison one of 105 to 108, both
                // inclusive.
                czlon[2] = losujLiczbe(oper_plus, oper_mnozenie);
                czlon[3] = losujLiczbe(oper_rownosc, oper_rozny);

                // Tiles are stored in the order number, number, operator, comparison, number. For
                // example, 3, 4, 100, 105, 7 holds the parts of 3 + 4 = 7, not that sequence
                // itself.
                wyrazenie.add(czlon[0]);
                wyrazenie.add(czlon[1]);
                wyrazenie.add(czlon[2]);
                wyrazenie.add(czlon[3]);
                wyrazenie.add(czlon[4]);
                wygenerowaneWyrazenia++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (wygenerowaneWyrazenia < iloscGenerowanychWyrazen);

        // Picks a start offset from 0 to 4. Both branches below select entry (start + i) % 5, so
        // the five tiles are appended as a rotation. Example: start 2 on 3, 4, 100, 105, 7 appends
        // 100, 105, 7, 3, 4.
        poczatekKolejki = losujLiczbe(0, dlugoscKolejki * iloscGenerowanychWyrazen - 1);
        for (int i = 0; i < dlugoscKolejki * iloscGenerowanychWyrazen; i++) {
            if (poczatekKolejki + i < 5) {
                kolejkaElementow.add(wyrazenie.get(poczatekKolejki + i));
            } else {
                kolejkaElementow.add(wyrazenie.get((poczatekKolejki + i) % 5));
            }
        }
        // gdy wylosujemy od indeksu 0 to dodatkowo wygenerujemy operator
        if (poczatekKolejki == 0) {
            // With start 0 the tiles are appended in stored order, and one more random operator
            // from 100 to 102 is added, for 6 tiles in all.
            kolejkaElementow.add(losujLiczbe(oper_plus, oper_mnozenie));
        }

    }

    /**
     * Sets all 100 cells to null; j walks rows and i walks columns.
     */
    private void przygotowanieTablicyPozycjiElementow() {

        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                tablicaElementow[j][i] = null;
            }
        }
    }

    /**
     * Loads the saved game or starts a new one before the thread starts, so the first frame
     * already has a queue and a falling tile. Any exception from loading is swallowed, and the
     * thread then starts with whatever state was set before the failure.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        try {
            odczytStanuGry();
        } catch (Exception e) {
            e.getMessage();
        }

        // The thread is given the holder and this view, marked running, and only then started.
        thread = new MainThread(getHolder(), this);
        thread.setRunning(true);
        thread.start();
        opcjeEtapu = EtapOpcje.BEZ_OPCJI;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * Stops the thread and waits for it before saving and releasing resources. The loop body runs
     * once whether or not join is interrupted.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        boolean retry = true;
        while (retry) {
            try {
                thread.setRunning(false);
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            retry = false;
        }

        thread = null;
        // A normal session saves its full state so it can be resumed. After a loss only the two
        // records are written. In tutorial mode the full state is never saved, and records are
        // written only if the tutorial ended on the game-over screen. Because draw() clears the
        // resume flag during the game-over display, the next launch starts a new game.
        if (ekran != Ekrany.BLAD_GRACZA && test_flaga == false) {
            zapisStanuGry();
        } else if (ekran == Ekrany.BLAD_GRACZA) { // po przegranej zapisujemy tylko rekordy
            zapisRekorduGry();
            zapisRekorduZbiciaGry();
        }

        // Players are released and bitmaps recycled, then the references are set to null. They are
        // only built in the constructor.
        mpSukces.release();
        mpSukcesSlowo.release();
        mpRakieta.release();
        mpFallDown.release();
        mpEksplozja.release();
        mpGameOver.release();

        bmp_elementy.recycle();
        bmp_tlo.recycle();
        bmp_bt_sound.recycle();
        bmp_game_over.recycle();
        bmp_intro_over.recycle();
        bmp_bt_zamknij.recycle();
        bmp_bt_pause.recycle();
        bmp_bt_right.recycle();
        bmp_bt_bomba.recycle();
        bmp_bt_left.recycle();
        bmp_bt_play.recycle();

        bmp_elementy = null;
        bmp_tlo = null;
        mpEksplozja = null;
        mpRakieta = null;
        mpFallDown = null;
        mpSukces = null;
        mpSukcesSlowo = null;
        mpGameOver = null;
        bmp_bt_sound = null;
        bmp_game_over = null;
        bmp_intro_over = null;
        bmp_bt_zamknij = null;
        bmp_bt_pause = null;
        bmp_bt_right = null;
        bmp_bt_bomba = null;
        bmp_bt_left = null;
        bmp_bt_play = null;

        // Everything that uses the context runs before this line: saving, the record writes and
        // the SharedPreferences calls.
        context = null;
    }

    /**
     * Advances the game by one frame according to ekran, and consumes any pending tap. Any
     * exception is swallowed, which ends only the rest of this frame. The tutorial block at the
     * end runs on every frame in tutorial mode, whatever the screen.
     */
    public void update() {

        try {
            // While paused, only taps are handled, so the tile stays where it is until the pause
            // button is tapped again.
            if (ekran == Ekrany.PAUZA) {
                if (isTouched) {
                    obsluga_dotkniecia();
                }
            } else if (ekran == Ekrany.GRA) {

                // Docking on a tile needs three things: the falling tile is aligned with a row
                // (licznikWys a multiple of 7), it is above row 9, and the cell below it is
                // occupied. Example: at licznikWys 21 the tile is in row 1 with poz_y at 21
                // percent, exactly the top of row 1, so it docks if row 2 in its column is filled.
                if (elementOpadajacy.poleWiersz < 9 && elementOpadajacy.licznikWys % element_wys_proc == 0 && tablicaElementow[elementOpadajacy.poleWiersz + 1][elementOpadajacy.poleKolumna] != null) {
                    // zadokowanie elementu na juz zadokowanym elemencie
                    tablicaElementow[elementOpadajacy.poleWiersz][elementOpadajacy.poleKolumna] = elementOpadajacy;

                    // A docking bomb destroys itself and the tile it lands on: both are marked and
                    // start the blast animation, the looping rocket sound is paused, and the
                    // 24-frame removal state begins. No expression check runs and no points are
                    // given.
                    if ((elementOpadajacy.wartosc == 119 || elementOpadajacy.wartosc == 118) && bomba_aktywna == true) {
                        // bomba i element pod nia oznaczone jako usuwane
                        tablicaElementow[elementOpadajacy.poleWiersz][elementOpadajacy.poleKolumna].stan = 1;
                        tablicaElementow[elementOpadajacy.poleWiersz + 1][elementOpadajacy.poleKolumna].stan = 1;
                        tablicaElementow[elementOpadajacy.poleWiersz][elementOpadajacy.poleKolumna].wartosc = element_pocz_animacji_wybuch;
                        tablicaElementow[elementOpadajacy.poleWiersz + 1][elementOpadajacy.poleKolumna].wartosc = element_pocz_animacji_wybuch;

                        mpRakieta.pause();
                        ekran = Ekrany.SUKCES_GRACZA;
                        timerEfekt = 24; // czas trwania animacji usuwania
                        if (sound_stan_przycisku) {
                            mpEksplozja.start();
                        }
                    } else {
                        if (sound_stan_przycisku) {
                            mpFallDown.start();
                        }
                        // The whole docked row, and the column downward from the docked cell, are
                        // checked. A match marks its tiles and adds points inside the check; -1
                        // means no match.
                        pozycjaPoczatkowaWyrazenia = sprawdzenieWyrazeniaPoZadokowaniElementu(elementOpadajacy.poleWiersz, elementOpadajacy.poleKolumna);
                        if (pozycjaPoczatkowaWyrazenia > -1) {
                            ekran = Ekrany.SUKCES_GRACZA;
                            timerEfekt = 24; // czas trwania animacji usuwania
                            if (sound_stan_przycisku) {
                                mpSukcesSlowo.start();
                            }
                        } else {
                            // With no match the falling tile is already in the grid, so the
                            // reference is dropped and the next tile spawns in the same frame.
                            elementOpadajacy = null;
                            zaladujElement(); // element zadokowany bez utworzenia wyrazenia
                        }
                    }
                }
                // dotarcie elementu na dol planszy
                else if (elementOpadajacy.licznikWys % element_wys_proc == 0 && elementOpadajacy.poz_y >= (int) (roz_h_1_proc * (poz_pocz_sceny + 77))) {
                    tablicaElementow[elementOpadajacy.poleWiersz][elementOpadajacy.poleKolumna] = elementOpadajacy;

                    // On the floor there is no tile underneath, so only the bomb itself is marked.
                    if ((elementOpadajacy.wartosc == 119 || elementOpadajacy.wartosc == 118) && bomba_aktywna == true) {

                        tablicaElementow[elementOpadajacy.poleWiersz][elementOpadajacy.poleKolumna].stan = 1; // bomba oznaczona jako usuwana
                        tablicaElementow[elementOpadajacy.poleWiersz][elementOpadajacy.poleKolumna].wartosc = element_pocz_animacji_wybuch;

                        ekran = Ekrany.SUKCES_GRACZA;
                        mpRakieta.pause();
                        timerEfekt = 24; // czas trwania animacji usuwania
                        if (sound_stan_przycisku) {
                            mpEksplozja.start();
                        }
                    } else {
                        if (sound_stan_przycisku) {
                            mpFallDown.start();
                        }
                        pozycjaPoczatkowaWyrazenia = sprawdzenieWyrazeniaPoZadokowaniElementu(elementOpadajacy.poleWiersz, elementOpadajacy.poleKolumna);
                        if (pozycjaPoczatkowaWyrazenia > -1) { // sprawdzenie czy zostalo utworzone wyrazenie
                            ekran = Ekrany.SUKCES_GRACZA;
                            timerEfekt = 24; // czas trwania animacji usuwania
                            if (sound_stan_przycisku) {
                                mpSukcesSlowo.start();
                            }
                        } else {
                            elementOpadajacy = null;
                            zaladujElement(); // element zadokowany bez utworzenia wyrazenia
                        }
                    }
                } else if (isTouched && liczInfoFrame == 0) { // sterowanie, gdy element jeszcze leci w dol
                    obsluga_dotkniecia();
                } else { // ruch opadajacego elementu
                    // okresowe przelaczanie fazy bomby (jezeli jest aktywna)
                    if ((elementOpadajacy.wartosc == 119 || elementOpadajacy.wartosc == 118) && bomba_aktywna == true) {
                        if (elementOpadajacy.licznikWys % 3 == 0) { // % [] oznacza co ile ma zmienic wyglad bomby
                            if (elementOpadajacy.wartosc == 119) {
                                elementOpadajacy.wartosc = 118;
                            } else {
                                elementOpadajacy.wartosc = 119;
                            }
                        }
                    }
                    // Each fall step moves the tile down by one percent of the height. The row
                    // index goes up when licznikWys - 1 is a multiple of 7, at 15, 22, 29 and so
                    // on, so row r is reached at licznikWys 8 + 7r. By the aligned value 14 + 7r,
                    // poleWiersz already names the cell the tile is in. Example: at 15 the row
                    // becomes 1, and the tile is aligned in row 1 at 21.
                    if (elementOpadajacy.stan == 0 && elementOpadajacy.poz_y < (int) (roz_h_1_proc * (poz_pocz_sceny + 77))) {
                        elementOpadajacy.licznikWys++;
                        elementOpadajacy.poz_y = elementOpadajacy.licznikWys * roz_h_1_proc;
                        if ((elementOpadajacy.licznikWys - 1) % element_wys_proc == 0) {
                            elementOpadajacy.poleWiersz++;
                        }
                    }
                }
            } else if (ekran == Ekrany.INFO) {
                // The hit display lasts 20 frames, then the next tile spawns and play resumes in
                // GRA.
                if (liczInfoFrame > 0) {
                    liczInfoFrame--;
                } else {
                    elementOpadajacy = null;
                    ekran = Ekrany.GRA;
                    zaladujElement();
                }
            } else if (ekran == Ekrany.SUKCES_GRACZA) {
                // Taps during the animation are discarded. After each decrement, a timer divisible
                // by 4 advances the sprite of every marked tile: from 24 that happens at 20, 16,
                // 12, 8, 4 and 0, six steps in total.
                if (timerEfekt > 0) {
                    timerEfekt--;
                    isTouched = false;
                    if (timerEfekt % 4 == 0) {
                        for (int i = 0; i < 10; i++) {
                            for (int j = 0; j < 10; j++) {
                                if (tablicaElementow[j][i] != null) {
                                    if (tablicaElementow[j][i].stan == 1) {
                                        tablicaElementow[j][i].wartosc++;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Once the animation has run, the marked tiles are removed and the stacks
                    // shift down. A bomb blast ends here with no scoring and spawns the next tile.
                    zwalnieniaMiejscaPrzesuwanieElementow2(); // metoda usuwa oznaczone elementy i przesuwa elementy nad nimi w dol
                    if (bomba_aktywna == true) {
                        bomba_aktywna = false;
                        elementOpadajacy = null;
                        ekran = Ekrany.GRA;
                        zaladujElement();
                    } else if (sprawdzenieWierszyPoUsunieciuElementowWyrazenia(elementOpadajacy.poleWiersz, 0)) {
                        timerEfekt = 24; // czas trwania animacji usuwania
                    } else {
                        // Tallies the hit as points times multiplier. Example: 3 + 4 = 7 gives 5 +
                        // 3 + 4 + 7 = 19 points and a multiplier of 1, doubled to 2 for the
                        // equality, so the hit is 38. If a chained 1 + 1 = 2 follows on the
                        // re-check, it adds 9 points and 1 to the multiplier, giving 28 * 3 = 84.
                        pozycjaPoczatkowaWyrazenia = -1;

                        informacja = String.valueOf(punktyPoSukcesie * licznikWyrazenWSukcesie);
                        informacja1 = "";
                        informacja2 = "";
                        int aktualneZbicie_01 = punktyPoSukcesie * licznikWyrazenWSukcesie;
                        // aktualneZbicie is the best hit of this session and is saved with the
                        // game. rekordoweZbicie is the all-time best and is written to preferences
                        // as soon as it is beaten.
                        if (aktualneZbicie < aktualneZbicie_01) {
                            aktualneZbicie = aktualneZbicie_01;
                        }
                        if (rekordoweZbicie < aktualneZbicie_01) {
                            rekordoweZbicie = aktualneZbicie_01;
                            zapisRekorduZbiciaGry();
                            informacja1 = "NEW BEST HIT !";
                        }

                        // The hit is added to the score, and both accumulators are cleared for the
                        // next docking.
                        aktualnyWynik += aktualneZbicie_01;

                        punktyPoSukcesie = 0;
                        licznikWyrazenWSukcesie = 0;

                        if (rekordGracza < aktualnyWynik) {
                            rekordGracza = aktualnyWynik;
                            zapisRekorduGry();
                            informacja2 = "NEW BEST SCORE !";
                        }

                        // The bomb button becomes available once the score exceeds
                        // bomba_poprzednia_wartosc_aktywacji (the score when the bomb was last
                        // used) + bomba_interwal. With the defaults 0 and 5, that is from 6 points.
                        if (bomba_poprzednia_wartosc_aktywacji + bomba_interwal < aktualnyWynik) {
                            bomba_stan_przycisku = true;
                        }

                        // informacja, holding the hit, and any new-record labels are shown for 20
                        // frames.
                        ekran = Ekrany.INFO;
                        liczInfoFrame = 20;
                    }
                }
            } else if (ekran == Ekrany.SPEED_UP) {
            } else if (ekran == Ekrany.BLAD_GRACZA) {
                // The game-over banner stays up for 30 frames, taps are discarded, and then the
                // hosting ScenaGry activity is finished.
                if (timerEfekt > 0) {
                    timerEfekt--;
                    isTouched = false;
                } else {
                    ((ScenaGry) context).finish();
                }
            } else if (ekran == Ekrany.BRAK_ZYC) {
                // On this screen taps go to the button handler, and only while no frame countdown
                // is running.
                if (isTouched) {
                    if (liczInfoFrame == 0) {
                        obsluga_dotkniecia_przyciski();
                    }
                }

                if (((Aplikacja) ((Activity) context).getApplication()).liveCounter > 0) {
                    zaladujElement();
                }
            }

            // Tutorial autopilot: while no pointer hint is showing, it moves the tile one step at
            // a time toward the scripted column for its queue index.
            if (test_flaga == true) {
                if (liczInfoFrame == 0 && elementOpadajacy.poleKolumna != test_ruchy[test_element_licznik]) {
                    test_obsluga_dotkniecia();
                }

                // The banner visibility flips whenever licznikWys is a multiple of 20.
                if (elementOpadajacy.licznikWys % 20 == 0) {
                    if (pokazUkryjNapis) {
                        pokazUkryjNapis = false;
                    } else {
                        pokazUkryjNapis = true;
                    }
                }

                // elementIndex 20 means queue index 19 is falling. At fall step 30 it becomes a
                // bomb, the button is marked as used, and the pointer is shown next to the bomb
                // button for 15 frames.
                if (elementIndex == 20 && elementOpadajacy.licznikWys == 30) {
                    bomba_stan_przycisku = false;
                    bomba_aktywna = true;
                    testPointerStatus = 4; // wskaznik przy przycisku bomby
                    liczInfoFrame = 15;
                    elementOpadajacy.wartosc = 119;
                    if (sound_stan_przycisku) {
                        mpRakieta.setLooping(true);
                        mpRakieta.start();
                    }
                }

                // After the 23rd spawn the tutorial enters its ending: the end bitmap shows for 30
                // frames and then the activity is finished.
                if (elementIndex > 22) {
                    if (konczymyIntro == false) {
                        konczymyIntro = true;
                        liczInfoFrame = 30;
                    }
                }
                if (liczInfoFrame <= 0 && konczymyIntro == true) {
                    ((ScenaGry) context).finish();
                }
                // In tutorial mode the countdown is decremented here on every frame. In normal
                // play it is decremented only in the INFO branch.
                if (liczInfoFrame > 0) {
                    liczInfoFrame--;
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void zwalnieniaMiejscaPrzesuwanieElementow() {

        int licznikUsuwanychElementow;
        float tempPoz_y;
        int tempLicznikWys;
        float nastepnyPoz_y;
        int nastepnyLicznikWys;

        for (int i = pozycjaPoczatkowaWyrazenia; i < pozycjaPoczatkowaWyrazenia + 5; i++) {

            if (tablicaElementow[elementOpadajacy.poleWiersz - 1][i] != null) {
                licznikUsuwanychElementow = 0;
                tempPoz_y = tablicaElementow[elementOpadajacy.poleWiersz][i].poz_y;
                tempLicznikWys = tablicaElementow[elementOpadajacy.poleWiersz][i].licznikWys;
                nastepnyPoz_y = -1;
                nastepnyLicznikWys = -1;

                do {
                    if (nastepnyPoz_y > -1) {
                        tempPoz_y = nastepnyPoz_y;
                        tempLicznikWys = nastepnyLicznikWys;
                    }

                    tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i] = tablicaElementow[elementOpadajacy.poleWiersz - (licznikUsuwanychElementow + 1)][i];
                    nastepnyPoz_y = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poz_y;
                    nastepnyLicznikWys = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].licznikWys;

                    tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poz_y = tempPoz_y;
                    tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].licznikWys = tempLicznikWys;
                    tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poleWiersz = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poleWiersz + 1;

                    if (tablicaElementow[elementOpadajacy.poleWiersz - (licznikUsuwanychElementow + 2)][i] != null) {
                        licznikUsuwanychElementow++;
                    } else {
                        break;
                    }
                } while (true);

                tablicaElementow[elementOpadajacy.poleWiersz - (licznikUsuwanychElementow + 1)][i] = null;
            } else {
                tablicaElementow[elementOpadajacy.poleWiersz][i] = null;
            }
        }
    }

    /**
     * Removes marked tiles column by column, working upward from row 9, and lets each tile above a
     * gap drop into the gap. A dropped tile takes the poz_y and licznikWys of the cell it moves
     * into, and its poleWiersz goes up by one. Each column stops at the first cell whose upper
     * neighbour is empty.
     */
    private void zwalnieniaMiejscaPrzesuwanieElementow2() {

        for (int i = 0; i < 10; i++) {
            int wiersz = 9;

            // An empty bottom cell means the column is empty, because tiles always rest on the
            // floor or on another tile.
            if (tablicaElementow[9][i] == null) { continue; }

            // A column of one tile: that tile is removed if marked, and nothing needs to move.
            if (tablicaElementow[8][i] == null) // element lezy na dnie
            {
                if (tablicaElementow[9][i].stan == 1) {
                    tablicaElementow[9][i] = null;
                }
            } else {
                // Hold the position a moved tile had before it dropped. The next, now empty, cell
                // above hands that position to the tile that drops into it, so each tile lands
                // exactly one row lower.
                float tempPoz_y = -1;
                int tempLicznikWys = -1;
                do {
                    float pozycjaPoz_y;
                    int pozycjaLicznikWys;
                    // For an occupied cell the target position is its own. For a cell emptied on
                    // the previous pass it is the position saved from the tile that just left it.
                    if (tablicaElementow[wiersz][i] == null) {
                        pozycjaPoz_y = tempPoz_y;
                        pozycjaLicznikWys = tempLicznikWys;
                    } else {
                        pozycjaPoz_y = tablicaElementow[wiersz][i].poz_y;
                        pozycjaLicznikWys = tablicaElementow[wiersz][i].licznikWys;
                    }

                    if (tablicaElementow[wiersz][i] == null) { // jesli natrafimy na void to "opadaj" wartosci z wyzszych rzedow
                        tablicaElementow[wiersz][i] = tablicaElementow[wiersz - 1][i];
                        tempPoz_y = tablicaElementow[wiersz][i].poz_y;
                        tempLicznikWys = tablicaElementow[wiersz][i].licznikWys;

                        tablicaElementow[wiersz][i].poz_y = pozycjaPoz_y;
                        tablicaElementow[wiersz][i].licznikWys = pozycjaLicznikWys;
                        tablicaElementow[wiersz][i].poleWiersz = tablicaElementow[wiersz][i].poleWiersz + 1; // zmieniamy wskaznik pozycji
                        tablicaElementow[wiersz - 1][i] = null;
                    } else if (tablicaElementow[wiersz][i].stan == 1 && tablicaElementow[wiersz - 1][i].stan == 0) { // usuwany element, nad nim element pozostajacy
                        tablicaElementow[wiersz][i] = null;
                        tablicaElementow[wiersz][i] = tablicaElementow[wiersz - 1][i];
                        tempPoz_y = tablicaElementow[wiersz][i].poz_y;
                        tempLicznikWys = tablicaElementow[wiersz][i].licznikWys;

                        tablicaElementow[wiersz][i].poz_y = pozycjaPoz_y;
                        tablicaElementow[wiersz][i].licznikWys = pozycjaLicznikWys;
                        tablicaElementow[wiersz][i].poleWiersz = tablicaElementow[wiersz][i].poleWiersz + 1; // zmieniamy wskaznik pozycji
                        tablicaElementow[wiersz - 1][i] = null;
                    } else if (tablicaElementow[wiersz][i].stan == 1 && tablicaElementow[wiersz - 1][i].stan == 1) { // usuwany element, nad nim rowniez usuwany
                        tablicaElementow[wiersz][i] = null;
                    }
                } while (--wiersz >= 0 && tablicaElementow[wiersz - 1][i] != null);

                // The loop exits before handling the top tile of the stack, so a marked tile left
                // there is cleared here.
                if (tablicaElementow[wiersz][i] != null) {
                    if (tablicaElementow[wiersz][i].stan == 1) {
                        tablicaElementow[wiersz][i] = null;
                    }
                }
            }
        }
    }

    private void zwalnieniaMiejscaPrzesuwanieElementow2_old() {

        for (int i = 0; i < 10; i++) {
            float tempPoz_y = -1;
            int tempLicznikWys = -1;
            int licznikUsuwanychElementow = 0;

            if (tablicaElementow[elementOpadajacy.poleWiersz - 0][i] == null) { continue; }

            if (tablicaElementow[elementOpadajacy.poleWiersz - 1][i] == null) // element lezy na dnie
            {
                if (tablicaElementow[elementOpadajacy.poleWiersz][i].stan == 1) {
                    tablicaElementow[elementOpadajacy.poleWiersz][i] = null;
                }
            } else {

                do {
                    float pozycjaPoz_y;
                    int pozycjaLicznikWys;
                    if (tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i] == null) {
                        pozycjaPoz_y = tempPoz_y;
                        pozycjaLicznikWys = tempLicznikWys;
                    } else {
                        pozycjaPoz_y = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poz_y;
                        pozycjaLicznikWys = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].licznikWys;
                    }

                    if (tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i] == null) { // jesli natrafimy na void to "opadaj" wartosci z wyzszych rzedow
                        tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i] = tablicaElementow[elementOpadajacy.poleWiersz - (licznikUsuwanychElementow + 1)][i];
                        tempPoz_y = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poz_y;
                        tempLicznikWys = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].licznikWys;

                        tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poz_y = pozycjaPoz_y;
                        tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].licznikWys = pozycjaLicznikWys;
                        tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poleWiersz = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poleWiersz + 1; // zmieniamy wskaznik pozycji

                        tablicaElementow[elementOpadajacy.poleWiersz - (licznikUsuwanychElementow + 1)][i] = null;
                    } else if (tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].stan == 1) { // sprawdzenie stanu zadokowania elementu
                        tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i] = null;

                        tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i] = tablicaElementow[elementOpadajacy.poleWiersz - (licznikUsuwanychElementow + 1)][i];
                        tempPoz_y = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poz_y;
                        tempLicznikWys = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].licznikWys;

                        tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poz_y = pozycjaPoz_y;
                        tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].licznikWys = pozycjaLicznikWys;
                        tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poleWiersz = tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i].poleWiersz + 1; // zmieniamy wskaznik pozycji

                        tablicaElementow[elementOpadajacy.poleWiersz - (licznikUsuwanychElementow + 1)][i] = null;
                    }
                    licznikUsuwanychElementow++;
                } while (tablicaElementow[elementOpadajacy.poleWiersz - (licznikUsuwanychElementow + 1)][i] != null);

                if (tablicaElementow[elementOpadajacy.poleWiersz][i].stan == 1) {
                    tablicaElementow[elementOpadajacy.poleWiersz - licznikUsuwanychElementow][i] = null;
                }
            }
        }

    }

    /**
     * Checks for a match after docking and returns the start column of the first horizontal match,
     * else the start row of a vertical match, else -1. The whole row is scanned from column 0, not
     * only the cells next to the docked tile. On a match the cells are marked with the animation
     * value and punktyPoSukcesie and licznikWyrazenWSukcesie are raised.
     */
    private int sprawdzenieWyrazeniaPoZadokowaniElementu(int wiersz, int kolumna) {
        // ##############################################################
        // SPRAWDZENIE WIERSZA POZIOMO
        for (int i = 0; i < 6; i++) {
            // Start columns stop at 5 because the shortest expression needs cells i to i + 4. A longer
            // shape whose cells would run past column 9 is dropped, as one with an empty cell is.
            if (tablicaElementow[wiersz][i] != null && tablicaElementow[wiersz][i].wartosc < 100) {
                // Numbers are values below 100, and the first operator must be in 100 to 104.
                int liczba_1 = tablicaElementow[wiersz][i].wartosc;
                if (tablicaElementow[wiersz][i + 1] != null && tablicaElementow[wiersz][i + 1].wartosc > 99 && tablicaElementow[wiersz][i + 1].wartosc < 105) {
                    int znak_1 = tablicaElementow[wiersz][i + 1].wartosc;
                    if (tablicaElementow[wiersz][i + 2] != null && tablicaElementow[wiersz][i + 2].wartosc < 100) {
                        int liczba_2 = tablicaElementow[wiersz][i + 2].wartosc;
                        int znak_2;
                        int liczba_3;
                        int znak_3 = -1;
                        int liczba_4 = -1;
                        int znak_4 = -1;
                        int liczba_5 = -1;

                        // The cell at i + 3 selects the shape: a comparison there means a 5-cell
                        // expression, number op number cmp number. An operator there means a
                        // longer one.
                        if (tablicaElementow[wiersz][i + 3] != null && tablicaElementow[wiersz][i + 3].wartosc >= 105) {
                            // wyrazenie: liczba dzialanie liczba porownanie liczba
                            znak_2 = tablicaElementow[wiersz][i + 3].wartosc;
                            if (tablicaElementow[wiersz][i + 4] == null || tablicaElementow[wiersz][i + 4].wartosc >= 100) {
                                continue;
                            }
                            liczba_3 = tablicaElementow[wiersz][i + 4].wartosc;
                        } else {
                            if (tablicaElementow[wiersz][i + 3] == null || tablicaElementow[wiersz][i + 3].wartosc <= 99) {
                                continue;
                            }
                            znak_2 = tablicaElementow[wiersz][i + 3].wartosc;
                            if (i + 6 > 9 || tablicaElementow[wiersz][i + 4] == null || tablicaElementow[wiersz][i + 4].wartosc >= 100) {
                                continue;
                            }
                            liczba_3 = tablicaElementow[wiersz][i + 4].wartosc;

                            // A comparison at i + 5 means 7 cells, number op number op number cmp
                            // number. An operator there means 9 cells, which needs a comparison at
                            // i + 7 and a number at i + 8.
                            if (tablicaElementow[wiersz][i + 5] != null && tablicaElementow[wiersz][i + 5].wartosc >= 105) {
                                // wyrazenie z dwoma dzialaniami
                                znak_3 = tablicaElementow[wiersz][i + 5].wartosc;
                                if (tablicaElementow[wiersz][i + 6] == null || tablicaElementow[wiersz][i + 6].wartosc >= 100) {
                                    continue;
                                }
                                liczba_4 = tablicaElementow[wiersz][i + 6].wartosc;
                            } else {
                                // wyrazenie z trzema dzialaniami
                                if (tablicaElementow[wiersz][i + 5] == null || tablicaElementow[wiersz][i + 5].wartosc <= 99) {
                                    continue;
                                }
                                znak_3 = tablicaElementow[wiersz][i + 5].wartosc;
                                if (tablicaElementow[wiersz][i + 6] == null || tablicaElementow[wiersz][i + 6].wartosc >= 100) {
                                    continue;
                                }
                                liczba_4 = tablicaElementow[wiersz][i + 6].wartosc;
                                if (i + 8 > 9 || tablicaElementow[wiersz][i + 7] == null || tablicaElementow[wiersz][i + 7].wartosc < 105) {
                                    continue;
                                }
                                znak_4 = tablicaElementow[wiersz][i + 7].wartosc;
                                if (tablicaElementow[wiersz][i + 8] == null || tablicaElementow[wiersz][i + 8].wartosc >= 100) {
                                    continue;
                                }
                                liczba_5 = tablicaElementow[wiersz][i + 8].wartosc;
                            }
                        }

                        // Multiplication is done before plus and minus. Example: 1 + 2 * 3 * 2
                        // takes the first branch: 2 * 3 = 6, then 6 * 2 = 12, then 1 + 12 = 13.
                        // For 2 * 3 + 4 * 5 the third operator is a multiply, so it computes 4 * 5
                        // = 20 and then (2 * 3) + 20 = 26.
                        if (liczba_5 > -1) {
                            // mnozenie liczone przed dodawaniem i odejmowaniem
                            int wynik;
                            if (znak_2 == oper_mnozenie) {
                                int iloczyn = obliczenieWyrazenia(liczba_2, liczba_3, znak_2);
                                if (znak_3 == oper_mnozenie) {
                                    wynik = obliczenieWyrazenia(liczba_1, obliczenieWyrazenia(iloczyn, liczba_4, znak_3), znak_1);
                                } else {
                                    wynik = obliczenieWyrazenia(obliczenieWyrazenia(liczba_1, iloczyn, znak_1), liczba_4, znak_3);
                                }
                            } else if (znak_3 == oper_mnozenie) {
                                int iloczyn = obliczenieWyrazenia(liczba_3, liczba_4, znak_3);
                                wynik = obliczenieWyrazenia(obliczenieWyrazenia(liczba_1, liczba_2, znak_1), iloczyn, znak_2);
                            } else {
                                wynik = obliczenieWyrazenia(obliczenieWyrazenia(obliczenieWyrazenia(liczba_1, liczba_2, znak_1), liczba_3, znak_2), liczba_4, znak_3);
                            }

                            // For the codes 105 to 108 exactly one clause applies, and that one
                            // compares the right-hand number with the computed left side. Example
                            // with code 106: 3 + 4 followed by 5 matches because 5 is less than 7.
                            if ((znak_4 != oper_rownosc || liczba_5 == wynik)
                                    && (znak_4 != oper_mniejszy_niz || liczba_5 < wynik)
                                    && (znak_4 != oper_wiekszy_niz || liczba_5 > wynik)
                                    && (znak_4 != oper_rozny || liczba_5 != wynik)) {

                                for (int k = i; k < i + 9; k++) {
                                    tablicaElementow[wiersz][k].stan = 1; // element oznaczony jako usuwany
                                    tablicaElementow[wiersz][k].wartosc = element_pocz_animacji; // start animacji usuwania
                                }

                                // ##############################################################
                                // punktowanie gracza za utworzone wyrazenie
                                punktyPoSukcesie = punktyPoSukcesie + 9;
                                punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3 + liczba_4 + liczba_5;
                                licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 3;
                                if (znak_4 == oper_rownosc) {
                                    licznikWyrazenWSukcesie *= 2;
                                }
                                return i;
                            }
                        } else if (liczba_4 > -1) {
                            // Example: 2 + 3 * 4 = 14 takes the multiply branch: 3 * 4 = 12, then
                            // 2 + 12 = 14, which equals the last number. It scores 7 + 23 = 30
                            // points, and the multiplier goes 0 + 2 = 2 and is doubled to 4.
                            int wynik;
                            if (znak_2 == oper_mnozenie) {
                                wynik = obliczenieWyrazenia(liczba_1, obliczenieWyrazenia(liczba_2, liczba_3, znak_2), znak_1);
                            } else {
                                wynik = obliczenieWyrazenia(obliczenieWyrazenia(liczba_1, liczba_2, znak_1), liczba_3, znak_2);
                            }

                            if ((znak_3 != oper_rownosc || liczba_4 == wynik)
                                    && (znak_3 != oper_mniejszy_niz || liczba_4 < wynik)
                                    && (znak_3 != oper_wiekszy_niz || liczba_4 > wynik)
                                    && (znak_3 != oper_rozny || liczba_4 != wynik)) {

                                for (int k = i; k < i + 7; k++) {
                                    tablicaElementow[wiersz][k].stan = 1; // element oznaczony jako usuwany
                                    tablicaElementow[wiersz][k].wartosc = element_pocz_animacji; // start animacji usuwania
                                }

                                // ##############################################################
                                // punktowanie gracza za utworzone wyrazenie
                                punktyPoSukcesie = punktyPoSukcesie + 7;
                                punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3 + liczba_4;
                                licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 2;
                                if (znak_3 == oper_rownosc) {
                                    licznikWyrazenWSukcesie *= 2;
                                }
                                return i;
                            }
                        } else if (liczba_3 > -1) {
                            // Example: 3 + 4 = 7 gives wynik 7, which equals liczba_3. That adds
                            // 19 points and makes the multiplier 1, doubled to 2 by the equality.
                            int wynik = obliczenieWyrazenia(liczba_1, liczba_2, znak_1);

                            if ((znak_2 != oper_rownosc || liczba_3 == wynik)
                                    && (znak_2 != oper_mniejszy_niz || liczba_3 < wynik)
                                    && (znak_2 != oper_wiekszy_niz || liczba_3 > wynik)
                                    && (znak_2 != oper_rozny || liczba_3 != wynik)) {

                                for (int k = i; k < i + 5; k++) {
                                    tablicaElementow[wiersz][k].stan = 1; // element oznaczony jako usuwany
                                    tablicaElementow[wiersz][k].wartosc = element_pocz_animacji; // start animacji usuwania
                                }

                                // ##############################################################
                                // punktowanie gracza za utworzone wyrazenie
                                punktyPoSukcesie = punktyPoSukcesie + 5;
                                punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3;
                                licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 1;
                                if (znak_2 == oper_rownosc) {
                                    licznikWyrazenWSukcesie *= 2;
                                }
                                return i;
                            }
                        }
                    }
                }
            }
        }

        // ##############################################################
        // SPRAWDZENIE KOLUMNY PIONOWO
        if (wiersz <= 5) {
            for (; wiersz < 6; wiersz++) {
                if (tablicaElementow[wiersz][kolumna] != null) {
                    int liczba_1 = tablicaElementow[wiersz][kolumna].wartosc;
                    if (tablicaElementow[wiersz + 1][kolumna] != null) {
                        int znak_1 = tablicaElementow[wiersz + 1][kolumna].wartosc;
                        if (tablicaElementow[wiersz + 2][kolumna] != null) {
                            int liczba_2 = tablicaElementow[wiersz + 2][kolumna].wartosc;
                            if (tablicaElementow[wiersz + 3][kolumna] != null) {
                                int znak_2 = tablicaElementow[wiersz + 3][kolumna].wartosc;
                                if (tablicaElementow[wiersz + 4][kolumna] != null) {
                                    int liczba_3 = tablicaElementow[wiersz + 4][kolumna].wartosc;
                                    if (znak_1 < 100) {
                                        if (znak_1 >= 105) {
                                            continue;
                                        }
                                    }
                                    if (znak_2 == oper_rownosc && liczba_1 >= 0 && liczba_1 <= 100 && liczba_2 >= 0 && liczba_2 <= 100 && liczba_3 >= 0 && liczba_3 <= 100) {
                                        int wynik;
                                        if (znak_1 == oper_plus) {
                                            wynik = liczba_1 + liczba_2;
                                        } else {
                                            wynik = znak_1 == oper_minus ? liczba_1 - liczba_2 : -1;
                                        }
                                        if (liczba_3 == wynik) {
                                            for (int k = wiersz; k < wiersz + 5; k++) {
                                                tablicaElementow[k][kolumna].stan = 1; // element oznaczony jako usuwany
                                                tablicaElementow[k][kolumna].wartosc = element_pocz_animacji; // start animacji usuwania
                                            }

                                            // ##############################################################
                                            // punktowanie gracza za utworzone wyrazenie
                                            punktyPoSukcesie = punktyPoSukcesie + 5;
                                            punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3;
                                            licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 1;
                                            if (znak_2 == oper_rownosc) {
                                                licznikWyrazenWSukcesie *= 2;
                                            }
                                            // Returns the start row, not a column. update() only
                                            // compares the result with -1.
                                            return wiersz;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Applies one arithmetic code to two numbers: 100 adds, 101 subtracts and 102 multiplies; any
     * other code yields 0. Results can be negative, for example 7 - 9 = -2, and then no equality
     * with a tile number is possible, since tile numbers are never negative.
     */
    private int obliczenieWyrazenia(int liczba_1, int liczba_2, int znak) {

        int wynik;
        if (znak == oper_plus) {
            wynik = liczba_1 + liczba_2;
        } else if (znak == oper_minus) {
            wynik = liczba_1 - liczba_2;
        } else if (znak == oper_mnozenie) {
            wynik = liczba_1 * liczba_2;
        } else {
            wynik = 0;
        }

        return wynik;
    }

    /**
     * Re-check run after a removal, on the row the docked tile now reports. Unlike the docking
     * check it evaluates left to right and never doubles the multiplier. Example: 2 + 3 * 4 = 20
     * matches here, because (2 + 3) * 4 = 20, where the docking check would need 14. The vertical
     * part accepts only values 0 to 9, and it runs down the column passed in, which update() gives
     * as 0.
     */
    private boolean sprawdzenieWierszyPoUsunieciuElementowWyrazenia(int wiersz, int kolumna) {

        // ##############################################################
        // SPRAWDZENIE WIERSZA POZIOMO
        for (int i = 0; i < 6; i++) {
            if (tablicaElementow[wiersz][i] != null && tablicaElementow[wiersz][i].wartosc < 100) {
                int liczba_1 = tablicaElementow[wiersz][i].wartosc;
                if (tablicaElementow[wiersz][i + 1] != null && tablicaElementow[wiersz][i + 1].wartosc > 99 && tablicaElementow[wiersz][i + 1].wartosc < 105) {
                    int znak_1 = tablicaElementow[wiersz][i + 1].wartosc;
                    if (tablicaElementow[wiersz][i + 2] != null && tablicaElementow[wiersz][i + 2].wartosc < 100) {
                        int liczba_2 = tablicaElementow[wiersz][i + 2].wartosc;
                        int znak_2;
                        int liczba_3;
                        int znak_3 = -1;
                        int liczba_4 = -1;
                        int znak_4 = -1;
                        int liczba_5 = -1;

                        if (tablicaElementow[wiersz][i + 3] != null && tablicaElementow[wiersz][i + 3].wartosc >= 105) {
                            znak_2 = tablicaElementow[wiersz][i + 3].wartosc;
                            if (tablicaElementow[wiersz][i + 4] == null || tablicaElementow[wiersz][i + 4].wartosc >= 100) {
                                continue;
                            }
                            liczba_3 = tablicaElementow[wiersz][i + 4].wartosc;
                        } else {
                            if (tablicaElementow[wiersz][i + 3] == null || tablicaElementow[wiersz][i + 3].wartosc <= 99) {
                                continue;
                            }
                            znak_2 = tablicaElementow[wiersz][i + 3].wartosc;
                            if (i + 6 > 9 || tablicaElementow[wiersz][i + 4] == null || tablicaElementow[wiersz][i + 4].wartosc >= 100) {
                                continue;
                            }
                            liczba_3 = tablicaElementow[wiersz][i + 4].wartosc;

                            if (tablicaElementow[wiersz][i + 5] != null && tablicaElementow[wiersz][i + 5].wartosc >= 105) {
                                znak_3 = tablicaElementow[wiersz][i + 5].wartosc;
                                if (tablicaElementow[wiersz][i + 6] == null || tablicaElementow[wiersz][i + 6].wartosc >= 100) {
                                    continue;
                                }
                                liczba_4 = tablicaElementow[wiersz][i + 6].wartosc;
                            } else {
                                if (tablicaElementow[wiersz][i + 5] == null || tablicaElementow[wiersz][i + 5].wartosc <= 99) {
                                    continue;
                                }
                                znak_3 = tablicaElementow[wiersz][i + 5].wartosc;
                                if (tablicaElementow[wiersz][i + 6] == null || tablicaElementow[wiersz][i + 6].wartosc >= 100) {
                                    continue;
                                }
                                liczba_4 = tablicaElementow[wiersz][i + 6].wartosc;
                                if (i + 8 > 9 || tablicaElementow[wiersz][i + 7] == null || tablicaElementow[wiersz][i + 7].wartosc < 105) {
                                    continue;
                                }
                                znak_4 = tablicaElementow[wiersz][i + 7].wartosc;
                                if (tablicaElementow[wiersz][i + 8] == null || tablicaElementow[wiersz][i + 8].wartosc >= 100) {
                                    continue;
                                }
                                liczba_5 = tablicaElementow[wiersz][i + 8].wartosc;
                            }
                        }

                        // Scoring matches the docking check: 9, 7 or 5 plus the numbers, and a
                        // multiplier step of 3, 2 or 1. Returning true makes update() run another
                        // animation and check again.
                        if (liczba_5 > -1) {
                            // dzialania liczone od lewej do prawej
                            int wynik = obliczenieWyrazenia(obliczenieWyrazenia(obliczenieWyrazenia(liczba_1, liczba_2, znak_1), liczba_3, znak_2), liczba_4, znak_3);

                            if ((znak_4 != oper_rownosc || liczba_5 == wynik)
                                    && (znak_4 != oper_mniejszy_niz || liczba_5 < wynik)
                                    && (znak_4 != oper_wiekszy_niz || liczba_5 > wynik)
                                    && (znak_4 != oper_rozny || liczba_5 != wynik)) {

                                for (int k = i; k < i + 9; k++) {
                                    tablicaElementow[wiersz][k].stan = 1; // element oznaczony jako usuwany
                                    tablicaElementow[wiersz][k].wartosc = element_pocz_animacji; // start animacji usuwania
                                }

                                // ##############################################################
                                // punktowanie gracza za utworzone wyrazenie
                                punktyPoSukcesie = punktyPoSukcesie + 9;
                                punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3 + liczba_4 + liczba_5;
                                licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 3;
                                return true;
                            }
                        } else if (liczba_4 > -1) {
                            int wynik = obliczenieWyrazenia(obliczenieWyrazenia(liczba_1, liczba_2, znak_1), liczba_3, znak_2);

                            if ((znak_3 != oper_rownosc || liczba_4 == wynik)
                                    && (znak_3 != oper_mniejszy_niz || liczba_4 < wynik)
                                    && (znak_3 != oper_wiekszy_niz || liczba_4 > wynik)
                                    && (znak_3 != oper_rozny || liczba_4 != wynik)) {

                                for (int k = i; k < i + 7; k++) {
                                    tablicaElementow[wiersz][k].stan = 1; // element oznaczony jako usuwany
                                    tablicaElementow[wiersz][k].wartosc = element_pocz_animacji; // start animacji usuwania
                                }

                                // ##############################################################
                                // punktowanie gracza za utworzone wyrazenie
                                punktyPoSukcesie = punktyPoSukcesie + 7;
                                punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3 + liczba_4;
                                licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 2;
                                return true;
                            }
                        } else if (liczba_3 > -1) {
                            int wynik = obliczenieWyrazenia(liczba_1, liczba_2, znak_1);

                            if ((znak_2 != oper_rownosc || liczba_3 == wynik)
                                    && (znak_2 != oper_mniejszy_niz || liczba_3 < wynik)
                                    && (znak_2 != oper_wiekszy_niz || liczba_3 > wynik)
                                    && (znak_2 != oper_rozny || liczba_3 != wynik)) {

                                for (int k = i; k < i + 5; k++) {
                                    tablicaElementow[wiersz][k].stan = 1; // element oznaczony jako usuwany
                                    tablicaElementow[wiersz][k].wartosc = element_pocz_animacji; // start animacji usuwania
                                }

                                // ##############################################################
                                // punktowanie gracza za utworzone wyrazenie
                                punktyPoSukcesie = punktyPoSukcesie + 5;
                                punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3;
                                licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 1;
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // Set by the vertical scan. Unlike the horizontal part, that loop does not return, so
        // later start rows are still examined after a match.
        boolean czy_wiersz_jest_pelny = false;

        // ##############################################################
        // SPRAWDZENIE KOLUMNY PIONOWO
        if (wiersz <= 5) {
            for (; wiersz < 6; wiersz++) {
                if (tablicaElementow[wiersz][kolumna] != null) {
                    int liczba_1 = tablicaElementow[wiersz][kolumna].wartosc;
                    if (tablicaElementow[wiersz + 1][kolumna] != null) {
                        int znak_1 = tablicaElementow[wiersz + 1][kolumna].wartosc;
                        if (tablicaElementow[wiersz + 2][kolumna] != null) {
                            int liczba_2 = tablicaElementow[wiersz + 2][kolumna].wartosc;
                            if (tablicaElementow[wiersz + 3][kolumna] != null) {
                                int znak_2 = tablicaElementow[wiersz + 3][kolumna].wartosc;
                                if (tablicaElementow[wiersz + 4][kolumna] != null) {
                                    int liczba_3 = tablicaElementow[wiersz + 4][kolumna].wartosc;
                                    if (znak_1 < 100) {
                                        if (znak_1 >= 105) {
                                            continue;
                                        }
                                    }
                                    if (znak_2 == oper_rownosc && liczba_1 >= 0 && liczba_1 <= 9 && liczba_2 >= 0 && liczba_2 <= 9 && liczba_3 >= 0 && liczba_3 <= 9) {
                                        int wynik;
                                        if (znak_1 == oper_plus) {
                                            wynik = liczba_1 + liczba_2;
                                        } else {
                                            wynik = znak_1 == oper_minus ? liczba_1 - liczba_2 : -1;
                                        }
                                        if (liczba_3 == wynik) {
                                            for (int k = wiersz; k < wiersz + 5; k++) // petla zaznacza elementy do usuniecia
                                            {
                                                tablicaElementow[k][kolumna].stan = 1; // element oznaczony jako usuwany
                                                tablicaElementow[k][kolumna].wartosc = element_pocz_animacji; // start animacji usuwania
                                            }

                                            // ##############################################################
                                            // punktowanie gracza za utworzone wyrazenie
                                            punktyPoSukcesie = punktyPoSukcesie + 5;
                                            punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3;
                                            licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 1;
                                            czy_wiersz_jest_pelny = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return czy_wiersz_jest_pelny;
    }

    private boolean sprawdzenieWierszyPoUsunieciuElementowWyrazenia_old(int wiersz, int kolumna) {

        boolean czy_wiersz_jest_pelny = false;

        // ##############################################################
        // SPRAWDZENIE WIERSZY POZIOMO (od wiersza w gore)
        for (int k = wiersz; k >= 0; k--) {
            for (int i = 0; i < 6; i++) {
                if (tablicaElementow[k][i] != null) {
                    int liczba_1 = tablicaElementow[k][i].wartosc;
                    if (tablicaElementow[k][i + 1] != null) {
                        int znak_1 = tablicaElementow[k][i + 1].wartosc;
                        if (tablicaElementow[k][i + 2] != null) {
                            int liczba_2 = tablicaElementow[k][i + 2].wartosc;
                            if (tablicaElementow[k][i + 3] != null) {
                                int znak_2 = tablicaElementow[k][i + 3].wartosc;
                                if (tablicaElementow[k][i + 4] != null) {
                                    int liczba_3 = tablicaElementow[k][i + 4].wartosc;
                                    if (znak_1 < 100) {
                                        if (znak_1 >= 105) {
                                            continue;
                                        }
                                    }
                                    if (znak_2 == oper_rownosc && liczba_1 >= 0 && liczba_1 <= 9 && liczba_2 >= 0 && liczba_2 <= 9 && liczba_3 >= 0 && liczba_3 <= 9) {
                                        int wynik;
                                        if (znak_1 == oper_plus) {
                                            wynik = liczba_1 + liczba_2;
                                        } else {
                                            wynik = znak_1 == oper_minus ? liczba_1 - liczba_2 : -1;
                                        }
                                        if (liczba_3 == wynik) {
                                            for (int l = i; l < i + 5; l++) // petla zaznacza elementy do usuniecia
                                            {
                                                tablicaElementow[k][l].stan = 1; // element oznaczony jako usuwany
                                                tablicaElementow[k][l].wartosc = element_pocz_animacji; // start animacji usuwania
                                            }

                                            // ##############################################################
                                            // punktowanie gracza za utworzone wyrazenie
                                            punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3;
                                            licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 1;
                                            czy_wiersz_jest_pelny = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // ##############################################################
        // SPRAWDZENIE KOLUMNY PIONOWO
        if (wiersz <= 5) {
            for (; wiersz < 6; wiersz++) {
                if (tablicaElementow[wiersz][kolumna] != null) {
                    int liczba_1 = tablicaElementow[wiersz][kolumna].wartosc;
                    if (tablicaElementow[wiersz + 1][kolumna] != null) {
                        int znak_1 = tablicaElementow[wiersz + 1][kolumna].wartosc;
                        if (tablicaElementow[wiersz + 2][kolumna] != null) {
                            int liczba_2 = tablicaElementow[wiersz + 2][kolumna].wartosc;
                            if (tablicaElementow[wiersz + 3][kolumna] != null) {
                                int znak_2 = tablicaElementow[wiersz + 3][kolumna].wartosc;
                                if (tablicaElementow[wiersz + 4][kolumna] != null) {
                                    int liczba_3 = tablicaElementow[wiersz + 4][kolumna].wartosc;
                                    if (znak_1 < 100) {
                                        if (znak_1 >= 105) {
                                            continue;
                                        }
                                    }
                                    if (znak_2 == oper_rownosc && liczba_1 >= 0 && liczba_1 <= 9 && liczba_2 >= 0 && liczba_2 <= 9 && liczba_3 >= 0 && liczba_3 <= 9) {
                                        int wynik;
                                        if (znak_1 == oper_plus) {
                                            wynik = liczba_1 + liczba_2;
                                        } else {
                                            wynik = znak_1 == oper_minus ? liczba_1 - liczba_2 : -1;
                                        }
                                        if (liczba_3 == wynik) {
                                            for (int k = wiersz; k < wiersz + 5; k++) // petla zaznacza elementy do usuniecia
                                            {
                                                tablicaElementow[k][kolumna].stan = 1; // element oznaczony jako usuwany
                                                tablicaElementow[k][kolumna].wartosc = element_pocz_animacji; // start animacji usuwania
                                            }

                                            // ##############################################################
                                            // punktowanie gracza za utworzone wyrazenie
                                            punktyPoSukcesie = punktyPoSukcesie + liczba_1 + liczba_2 + liczba_3;
                                            licznikWyrazenWSukcesie = licznikWyrazenWSukcesie + 1;
                                            czy_wiersz_jest_pelny = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return czy_wiersz_jest_pelny;
    }

    /**
     * Only the finger-up action is recorded, as one tap at its coordinates. Returning true keeps
     * the rest of each gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            // dotkniecie ekranu
            isTouched = true;

            xPoint = event.getX();
            yPoint = event.getY();
        }

        return true;
    }

    /**
     * Redraws the whole frame from the current fields: HUD text, background, buttons, the falling
     * tile, the five-tile preview, the grid, and then any overlay for the current screen or
     * tutorial.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (canvas != null) {

            // Paints are rebuilt on every frame, and the full screen is painted over before
            // anything else is drawn.
            canvas.drawColor(Color.DKGRAY);

            TextPaint myTextPaint = new TextPaint();
            myTextPaint.setTextSize(3.5f * roz_h_1_proc);
            myTextPaint.setTextAlign(Paint.Align.LEFT);
            myTextPaint.setColor(Color.parseColor("#e5cf3d"));
            myTextPaint.setTypeface(typeface); // czcionka

            Paint myPaint = new Paint();
            myTextPaint.setColor(Color.parseColor("#e5cf3d"));

            // Score and current best hit are drawn from 50 percent of the width; the two records
            // are drawn from the left edge. The lines sit 3 and 7 percent down the screen.
            canvas.drawText("SCORE:" + aktualnyWynik, (int) (50 * roz_w_1_proc) + 2 * roz_h_1_proc, 3 * (int) roz_h_1_proc, myTextPaint);
            canvas.drawText("HIT:" + aktualneZbicie, (int) (50 * roz_w_1_proc) + 2 * roz_h_1_proc, 7 * (int) roz_h_1_proc, myTextPaint);

            myTextPaint.setColor(Color.parseColor("#3bbde5"));
            canvas.drawText("BEST:" + rekordGracza, roz_w_1_proc, 3 * (int) roz_h_1_proc, myTextPaint);
            canvas.drawText("BEST HIT:" + rekordoweZbicie, roz_w_1_proc, 7 * (int) roz_h_1_proc, myTextPaint);

            // The grid background starts at 14 percent of the height, the top of row 0.
            canvas.drawBitmap(bmp_tlo, 0, (int) (roz_h_1_proc * (poz_pocz_sceny + 14.0)), null);

            canvas.drawBitmap(bmp_bt_left, 0, (int) (86 * roz_h_1_proc), null);
            canvas.drawBitmap(bmp_bt_pause, (int) (30 * roz_w_1_proc), (int) (86 * roz_h_1_proc), null);

            // Available and used bomb icons are the left and right 20-percent halves of the same
            // bitmap, each drawn at 50 to 70 percent of the width, which is the bomb hit region.
            if (bomba_stan_przycisku) {
                canvas.drawBitmap(bmp_bt_bomba, new Rect(0, 0, (int) (20 * roz_w_1_proc), (int) (13 * roz_h_1_proc)), new Rect((int) (50 * roz_w_1_proc), (int) (86 * roz_h_1_proc), (int) (70 * roz_w_1_proc), (int) (99 * roz_h_1_proc)), null); // dostepna ikona
            } else {
                canvas.drawBitmap(bmp_bt_bomba, new Rect((int) (20 * roz_w_1_proc), 0, (int) (40 * roz_w_1_proc), (int) (13 * roz_h_1_proc)), new Rect((int) (50 * roz_w_1_proc), (int) (86 * roz_h_1_proc), (int) (70 * roz_w_1_proc), (int) (99 * roz_h_1_proc)), null); // niedostepna ikona
            }

            canvas.drawBitmap(bmp_bt_right, (int) (70 * roz_w_1_proc), (int) (86 * roz_h_1_proc), null);

            if (sound_stan_przycisku) {
                canvas.drawBitmap(bmp_bt_sound, new Rect(0, 0, (int) (12 * roz_w_1_proc), (int) (7 * roz_h_1_proc)), new Rect((int) (86 * roz_w_1_proc), (int) (7 * roz_h_1_proc), (int) (98 * roz_w_1_proc), (int) (14 * roz_h_1_proc)), null);
            } else {
                canvas.drawBitmap(bmp_bt_sound, new Rect((int) (12 * roz_w_1_proc), 0, (int) (24 * roz_w_1_proc), (int) (7 * roz_h_1_proc)), new Rect((int) (86 * roz_w_1_proc), (int) (7 * roz_h_1_proc), (int) (98 * roz_w_1_proc), (int) (14 * roz_h_1_proc)), null);
            }

            if (ekran == Ekrany.GRA || ekran == Ekrany.BLAD_GRACZA || ekran == Ekrany.SUKCES_GRACZA || ekran == Ekrany.PAUZA || ekran == Ekrany.INFO) {
                if (ekran != Ekrany.INFO) {
                    // element opadajacy
                    int dziesiatki = elementOpadajacy.wartosc / 10;
                    int jednosci = elementOpadajacy.wartosc % 10;
                    canvas.drawBitmap(bmp_elementy, new Rect(jednosci * rozmiar_elementu_szer, dziesiatki * rozmiar_elementu_wys, jednosci * rozmiar_elementu_szer + rozmiar_elementu_szer, dziesiatki * rozmiar_elementu_wys + rozmiar_elementu_wys), new Rect((int) elementOpadajacy.poz_x, (int) elementOpadajacy.poz_y, (int) (elementOpadajacy.poz_x + rozmiar_elementu_szer), (int) (elementOpadajacy.poz_y + rozmiar_elementu_wys)), null);
                }

                // kolejka nastepnych elementow, najblizszy element po prawej stronie
                int pozycjaWKolejce = 4;
                // Needs five entries from elementIndex onward. They are drawn at 40, 30, 20, 10
                // and 0 percent of the width, the next tile to spawn first, 7 percent down the
                // screen.
                for (int iterator = elementIndex; iterator < elementIndex + 5; iterator++) {
                    int wartoscLiczby = kolejkaElementow.get(iterator);
                    int dziesiatki = wartoscLiczby / 10;
                    int jednosci = wartoscLiczby % 10;
                    int x = (int) (roz_w_1_proc * 10 * pozycjaWKolejce);
                    int y = (int) (roz_h_1_proc * (poz_pocz_sceny + 7));
                    canvas.drawBitmap(bmp_elementy, new Rect(jednosci * rozmiar_elementu_szer, dziesiatki * rozmiar_elementu_wys, jednosci * rozmiar_elementu_szer + rozmiar_elementu_szer, dziesiatki * rozmiar_elementu_wys + rozmiar_elementu_wys), new Rect(x, y, rozmiar_elementu_szer + x, rozmiar_elementu_wys + y), null);
                    pozycjaWKolejce--;
                }

                // Each docked tile is drawn at its own poz_x and poz_y, so a tile whose position
                // was not moved with it would appear in the wrong place.
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 10; j++) {
                        if (tablicaElementow[j][i] != null) {
                            int dziesiatki = tablicaElementow[j][i].wartosc / 10;
                            int jednosci = tablicaElementow[j][i].wartosc % 10;
                            canvas.drawBitmap(bmp_elementy, new Rect(jednosci * rozmiar_elementu_szer, dziesiatki * rozmiar_elementu_wys, jednosci * rozmiar_elementu_szer + rozmiar_elementu_szer, dziesiatki * rozmiar_elementu_wys + rozmiar_elementu_wys), new Rect((int) tablicaElementow[j][i].poz_x, (int) tablicaElementow[j][i].poz_y, (int) (tablicaElementow[j][i].poz_x + rozmiar_elementu_szer), (int) (tablicaElementow[j][i].poz_y + rozmiar_elementu_wys)), null);
                        }
                    }
                }
            }

            // informacja holds the hit being shown. informacja1 and informacja2 hold the
            // new-record labels and are empty strings when no record was beaten.
            if (ekran == Ekrany.INFO) {
                myTextPaint.setColor(Color.parseColor("#FFf4d942"));   // jasny zolty
                myTextPaint.setTextSize((int) roz_h_1_proc * 12);
                myTextPaint.setFakeBoldText(true);
                drawTextCentered("+" + informacja, (int) (50 * roz_w_1_proc), (int) (50 * roz_h_1_proc - 1.0f * roz_h_1_proc), myTextPaint, canvas);

                myTextPaint.setTextSize((int) roz_h_1_proc * 5);
                myTextPaint.setColor(Color.parseColor("#ffff6600"));
                drawTextCentered(informacja2, (int) (50 * roz_w_1_proc), (int) (50 * roz_h_1_proc - 10.0f * roz_h_1_proc), myTextPaint, canvas);

                myTextPaint.setTextSize((int) roz_h_1_proc * 5);
                myTextPaint.setColor(Color.parseColor("#3bbde5"));
                drawTextCentered(informacja1, (int) (50 * roz_w_1_proc), (int) (50 * roz_h_1_proc - 20.0f * roz_h_1_proc), myTextPaint, canvas);
            }

            /// //////////////////////////////////// PAUZA
            if (ekran == Ekrany.PAUZA) {
                canvas.drawBitmap(bmp_bt_play, (int) (30 * roz_w_1_proc), (int) (86 * roz_h_1_proc), null);
            }

            // While the banner shows, the resume flag is cleared on every frame, so a session that
            // ended in a loss is not restored on the next launch.
            if (ekran == Ekrany.BLAD_GRACZA) {
                if (timerEfekt > 0) {
                    canvas.drawBitmap(bmp_game_over, (int) (25 * roz_w_1_proc), (int) (41 * roz_h_1_proc), null);
                    stanGryZmianaFlagiZapisu(false);
                }
            }

            if (test_flaga) {
                // wskazowka
                if (pokazUkryjNapis) {
                    myTextPaint.setTextSize(5.0f * roz_h_1_proc);
                    myPaint.setColor(Color.parseColor("#77101010"));    // polprzezroczyste tlo
                    canvas.drawRect(0, 16 * roz_h_1_proc, 100 * roz_w_1_proc, 26 * roz_h_1_proc, myPaint);
                    drawTextCentered("HOW TO PLAY", (int) (50 * roz_w_1_proc), (int) (20 * roz_h_1_proc), myTextPaint, canvas);
                }

                if (konczymyIntro == false) {
                    canvas.drawBitmap(bmp_bt_zamknij, (int) (85 * roz_w_1_proc), (int) (17 * roz_h_1_proc), null);
                } else if (konczymyIntro == true && liczInfoFrame > 0) {
                    canvas.drawBitmap(bmp_intro_over, (int) (25 * roz_w_1_proc), (int) (41 * roz_h_1_proc), null);
                }

                // Pointer position depends on the hint: status 1 points at the left arrow, 2 at
                // the right arrow and 4 at the bomb button. It is shown only while the countdown
                // runs.
                if (liczInfoFrame > 0) {
                    if (testPointerStatus == 1) {
                        canvas.drawBitmap(bmp_pointer, (int) (10 * roz_w_1_proc), (int) (88 * roz_h_1_proc), null);
                    } else if (testPointerStatus == 2) {
                        canvas.drawBitmap(bmp_pointer, (int) (75 * roz_w_1_proc), (int) (88 * roz_h_1_proc), null);
                    } else if (testPointerStatus == 4) {
                        canvas.drawBitmap(bmp_pointer, (int) (55 * roz_w_1_proc), (int) (88 * roz_h_1_proc), null);
                    }
                }
            }

            /// //////////////////////////////////// BRAK INTERNETU
            if (ekran == Ekrany.BRAK_INTERNETU) {
                myPaint.setColor(Color.parseColor("#FFc4231d"));
                myPaint.setTextSize(8.0f * roz_h_1_proc);
                myPaint.setFakeBoldText(true);
                canvas.drawBitmap(bmp_tlo, 0, 0, null);

                drawTextCentered("GAME", (int) (50 * roz_w_1_proc), (int) (50 * roz_h_1_proc - 15.0f * roz_h_1_proc), myPaint, canvas);
                drawTextCentered("REQUIRES", (int) (50 * roz_w_1_proc), (int) (50 * roz_h_1_proc - 5.0f * roz_h_1_proc), myPaint, canvas);
                drawTextCentered("INTERNET", (int) (50 * roz_w_1_proc), (int) (50 * roz_h_1_proc + 5.0f * roz_h_1_proc), myPaint, canvas);
            }

            /// //////////////////////////////////// BRAK ZYC
            if (ekran == Ekrany.BRAK_ZYC) {
                myPaint.setColor(Color.parseColor("#FFc4231d"));
                myPaint.setTextSize(8.0f * roz_h_1_proc);
                myPaint.setFakeBoldText(true);
                canvas.drawBitmap(bmp_tlo, 0, 0, null);

                drawTextCentered("YOUR", (int) (50 * roz_w_1_proc), (int) (50 * roz_h_1_proc - 30.0f * roz_h_1_proc), myPaint, canvas);
                drawTextCentered("LIVES", (int) (50 * roz_w_1_proc), (int) (50 * roz_h_1_proc - 20.0f * roz_h_1_proc), myPaint, canvas);
                drawTextCentered("FINISHED", (int) (50 * roz_w_1_proc), (int) (50 * roz_h_1_proc - 10.0f * roz_h_1_proc), myPaint, canvas);
            }
        }
    }

    // metoda opisujaca reakcje na dotkniecie ekranu
    private void obsluga_dotkniecia() {
        // In normal play a tap is matched against the bottom button bar at 85 to 99 percent of the
        // height: left arrow up to 30 percent, pause 30 to 50, bomb 50 to 70, right arrow from 70.
        // In tutorial mode only the close button is active. The sound toggle works in both modes.
        if (test_flaga == false) {
            // The pause region switches between PAUZA and GRA, so the same button both pauses and
            // resumes.
            if (xPoint > 30 * roz_w_1_proc && xPoint <= 50 * roz_w_1_proc && yPoint > 85 * roz_h_1_proc && yPoint < 99 * roz_h_1_proc) { // przycisk pauzy
                if (ekran == Ekrany.PAUZA) {
                    ekran = Ekrany.GRA;
                } else {
                    ekran = Ekrany.PAUZA;
                }
            }

            if (ekran != Ekrany.PAUZA) {
                // A move is refused at the grid edge or when the neighbouring cell in the tile's
                // current row is occupied. An accepted move shifts the tile by one cell width, 10
                // percent of the screen.
                if (xPoint <= 30 * roz_w_1_proc && yPoint > 85 * roz_h_1_proc && yPoint < 99 * roz_h_1_proc) { // strzalka w lewo
                    if (elementOpadajacy.poleKolumna > 0 && tablicaElementow[elementOpadajacy.poleWiersz][elementOpadajacy.poleKolumna - 1] == null) {
                        elementOpadajacy.poz_x = elementOpadajacy.poz_x - rozmiar_elementu_szer;
                        elementOpadajacy.poleKolumna--;
                    }
                } else if (xPoint >= 70 * roz_w_1_proc && yPoint > 85 * roz_h_1_proc && yPoint < 99 * roz_h_1_proc) { // strzalka w prawo
                    if (elementOpadajacy.poleKolumna < 9 && tablicaElementow[elementOpadajacy.poleWiersz][elementOpadajacy.poleKolumna + 1] == null) {
                        elementOpadajacy.poz_x = elementOpadajacy.poz_x + rozmiar_elementu_szer;
                        elementOpadajacy.poleKolumna++;
                    }
                } else if (xPoint > 50 * roz_w_1_proc && xPoint <= 70 * roz_w_1_proc && yPoint > 85 * roz_h_1_proc && yPoint < 99 * roz_h_1_proc) { // przycisk bomby
                    // The bomb can be used once per availability. The score at use is stored so
                    // the next availability needs more than bomba_interwal further points. The
                    // falling tile becomes a bomb by setting its value to 119, and the rocket
                    // sound loops until it lands or sound is muted.
                    if (bomba_stan_przycisku == true) {
                        bomba_stan_przycisku = false;
                        bomba_aktywna = true;
                        bomba_poprzednia_wartosc_aktywacji = aktualnyWynik;
                        elementOpadajacy.wartosc = 119;
                        if (sound_stan_przycisku) {
                            mpRakieta.setLooping(true);
                            mpRakieta.start();
                        }
                    }
                }
            }

            // Turning sound off pauses a looping rocket sound that is already playing.
            if (sound_stan_przycisku == false) {
                if (mpRakieta.isPlaying()) {
                    mpRakieta.pause();
                }
            }
        } else {
            // Region at 85 to 97 percent of the width and 17 to 23 percent of the height, over the
            // close bitmap drawn at 85 and 17 percent.
            if (xPoint > 85 * roz_w_1_proc && xPoint < 97 * roz_w_1_proc && yPoint > 17 * roz_h_1_proc && yPoint < 23 * roz_h_1_proc) { // przycisk zamkniecia samouczka
                ((ScenaGry) context).finish();
            }
        }

        // Sound region at 86 to 98 percent of the width and 6 to 13 percent of the height, around
        // the icon drawn at 7 to 14 percent.
        if (xPoint > 86 * roz_w_1_proc && xPoint <= 98 * roz_w_1_proc && yPoint >= 6 * roz_h_1_proc && yPoint <= 13 * roz_h_1_proc) { // przycisk dzwieku
            sound_stan_przycisku = !sound_stan_przycisku;
        }

        // Clearing the flag ensures one tap is handled once, whatever region it hit.
        isTouched = false;
    }

    /**
     * Moves the tutorial tile one column toward its scripted target, but only when licznikWys is a
     * multiple of 10. Each move shows the matching arrow pointer for 10 frames, and while those
     * frames run update() makes no further move.
     */
    private void test_obsluga_dotkniecia() {
        if (elementOpadajacy.poleKolumna > test_ruchy[test_element_licznik] && elementOpadajacy.licznikWys % 10 == 0) {
            elementOpadajacy.poleKolumna = elementOpadajacy.poleKolumna - 1;
            elementOpadajacy.poz_x = elementOpadajacy.poz_x - rozmiar_elementu_szer;
            testPointerStatus = 1;
            liczInfoFrame = 10;
        } else if (elementOpadajacy.poleKolumna < test_ruchy[test_element_licznik] && elementOpadajacy.licznikWys % 10 == 0) {
            elementOpadajacy.poleKolumna = elementOpadajacy.poleKolumna + 1;
            elementOpadajacy.poz_x = elementOpadajacy.poz_x + rozmiar_elementu_szer;
            testPointerStatus = 2;
            liczInfoFrame = 10;
        }
    }

    // metoda opisujaca reakcje na dotkniecie przyciskow ekranu
    private void obsluga_dotkniecia_przyciski() {

        // Ad offers are checked first and use a region four buttons wide starting at bt_next_x.
        // The reward kind written to Aplikacja depends on the current screen, and
        // showRewardedVideo then closes the activity. After that come the repeat, next and menu
        // buttons at y from bt_funkcyjne_y to bt_funkcyjne_y + bt_rozmiar.
        if (pokazReklameZycia == true) {
            if (xPoint >= bt_next_x && xPoint <= bt_next_x + bt_rozmiar * 4) {
                if (yPoint >= bt_funkcyjne_y && yPoint <= bt_funkcyjne_y + bt_rozmiar) {
                    isTouched = false;
                    if (ekran == Ekrany.BRAK_ZYC || ekran == Ekrany.BLAD_GRACZA) {
                        ((Aplikacja) ((Activity) context).getApplication()).nagrodaZaReklameRodzaj = 2;
                    } else {
                        ((Aplikacja) ((Activity) context).getApplication()).nagrodaZaReklameRodzaj = 0;
                    }
                    showRewardedVideo();
                    return;
                }
            }
        }
        if (pokazReklameCzas == true) {
            if (xPoint >= bt_next_x && xPoint <= bt_next_x + bt_rozmiar * 4) {
                if (yPoint >= bt_funkcyjne_y && yPoint <= bt_funkcyjne_y + bt_rozmiar) {
                    isTouched = false;
                    if (ekran == Ekrany.BLAD_GRACZA) {
                        ((Aplikacja) ((Activity) context).getApplication()).nagrodaZaReklameRodzaj = 1;
                    } else {
                        ((Aplikacja) ((Activity) context).getApplication()).nagrodaZaReklameRodzaj = 0;
                    }
                    showRewardedVideo();
                    return;
                }
            }
        }
        // przyciski funkcyjne
        if (xPoint >= bt_powtorz_x && xPoint <= bt_powtorz_x + bt_rozmiar) {
            if (yPoint >= bt_funkcyjne_y && yPoint <= bt_funkcyjne_y + bt_rozmiar) {
                // The repeat button withdraws the time offer and spawns the next tile.
                pokazReklameCzas = false;
                zaladujElement();
                isTouched = false;
                return;
            }
        }
        if (xPoint >= bt_next_x && xPoint <= bt_next_x + bt_rozmiar) {
            if (yPoint >= bt_funkcyjne_y && yPoint <= bt_funkcyjne_y + bt_rozmiar) {
                if (zaliczoneZadania == 5) {
                    poziomGry++;
                    zaliczoneZadania = 0;
                    policzZaliczoneZadaniaOrazPunkty();
                    zaladujElement();
                }
                isTouched = false;
                return;
            }
        }
        // The menu button finishes the hosting activity.
        if (xPoint >= bt_menu_x && xPoint <= bt_menu_x + bt_rozmiar) {
            if (yPoint >= bt_funkcyjne_y && yPoint <= bt_funkcyjne_y + bt_rozmiar) {
                ((ScenaGry) context).finish();
            }
        }
        isTouched = false;
    }

    private void podsumowanieProbyGracza(boolean tryb_czasowy) {

        if (tryb_czasowy == false) {
            if (etapy_pkt[etapGry] > 0) {
                int pkt_na_porazce = etapy_pkt[etapGry] - 1;
                pktPodsumowanieEtapu_1 = "- " + pkt_na_porazce + " POINTS!";
                etapy_pkt[etapGry] = 1;
            } else {
                etapy_pkt[etapGry] = 0;
                pktPodsumowanieEtapu_1 = "TRY AGAIN!";
            }

            iloscPorazek++;
            ((Aplikacja) ((Activity) context).getApplication()).liveCounter--;
            if (((Aplikacja) ((Activity) context).getApplication()).czyReklamaGotowa == true) {
                if (((Aplikacja) ((Activity) context).getApplication()).liveCounter < 2) {
                    pokazReklameZycia = true;
                    if (((Aplikacja) ((Activity) context).getApplication()).liveCounter <= 0) {
                        ekran = Ekrany.BRAK_ZYC;
                    }
                }
            }

            if (((Aplikacja) ((Activity) context).getApplication()).czyReklamaGotowa == true) {
                if (iloscPorazek >= limitPorazek) {
                    if (((Aplikacja) ((Activity) context).getApplication()).nagrodaZaReklameCzasLicznik == 0) {
                        pokazReklameCzas = true;
                    }
                }
            }
        }

        policzZaliczoneZadaniaOrazPunkty();
        policzPktTotal();

        zapisRekorduGry();
    }

    private void policzPktTotal() {
        punktyTotal = 0;
        for (int pktEtapu : etapy_pkt) {
            punktyTotal = punktyTotal + pktEtapu;
        }
    }

    /**
     * Writes the queue, grid, falling tile, score and bomb and sound settings to "DANE_GRY" as
     * strings and values that odczytStanuGry parses back. Any exception is swallowed, and the
     * write is then skipped.
     */
    private void zapisStanuGry() {
        try
        {
            String zapiskolejka = "";
            // The queue is stored as comma-terminated values, such as "12,2,100,".
            for(int i = 0; i< kolejkaElementow.size(); i++)
            {
                zapiskolejka = zapiskolejka + String.valueOf(kolejkaElementow.get(i)) + ",";
            }

            String zapisElementow = "";
            // Cells are written column by column (outer loop over columns, inner over rows); the
            // loader must walk them in the same order.
            for(int i = 0; i < 10; i++) {
                for(int j = 0; j < 10; j++) {
                    Element element = tablicaElementow[j][i];

                    if(element == null)
                    {
                        // An empty cell is written as the marker "NULL;". A tile is written as
                        // eight comma-separated fields ending in ";", in constructor order:
                        // indeks, poz_x, poz_y, stan, wartosc, poleKolumna, poleWiersz,
                        // licznikWys.
                        zapisElementow = zapisElementow + "NULL" + ";";
                    }
                    else
                    {
                        zapisElementow = zapisElementow + element.indeks + ",";
                        zapisElementow = zapisElementow + element.poz_x + ",";
                        zapisElementow = zapisElementow + element.poz_y + ",";
                        zapisElementow = zapisElementow + element.stan + ",";
                        zapisElementow = zapisElementow + element.wartosc +",";
                        zapisElementow = zapisElementow + element.poleKolumna +",";
                        zapisElementow = zapisElementow + element.poleWiersz +",";
                        zapisElementow = zapisElementow + element.licznikWys + ";";
                    }
                }
            }

            // Same eight fields for the falling tile, with no trailing separator.
            String zapisElementuOpadajacego = "";
            zapisElementuOpadajacego = zapisElementuOpadajacego + elementOpadajacy.indeks + ",";
            zapisElementuOpadajacego = zapisElementuOpadajacego + elementOpadajacy.poz_x + ",";
            zapisElementuOpadajacego = zapisElementuOpadajacego + elementOpadajacy.poz_y + ",";
            zapisElementuOpadajacego = zapisElementuOpadajacego + elementOpadajacy.stan + ",";
            zapisElementuOpadajacego = zapisElementuOpadajacego + elementOpadajacy.wartosc +",";
            zapisElementuOpadajacego = zapisElementuOpadajacego + elementOpadajacy.poleKolumna +",";
            zapisElementuOpadajacego = zapisElementuOpadajacego + elementOpadajacy.poleWiersz +",";
            zapisElementuOpadajacego = zapisElementuOpadajacego + elementOpadajacy.licznikWys;

            SharedPreferences.Editor ed = context.getSharedPreferences("DANE_GRY", Context.MODE_PRIVATE).edit();

            // flagaZapisu tells the next surfaceCreated to restore this state instead of starting
            // a new game. apply() writes to disk asynchronously.
            ed.putBoolean("flagaZapisu", true); // oznaczenie, ze istnieje zapisany stan gry
            ed.putString("kolejka", zapiskolejka);
            ed.putString("elementy", zapisElementow);
            ed.putString("opadajacyEl", zapisElementuOpadajacego);
            ed.putInt("elementIndex", elementIndex);
            ed.putInt("aktualnyWynik", aktualnyWynik);
            ed.putInt("aktualne_zbicie", aktualneZbicie);
            ed.putInt("bomba_poprzednia_wartosc_aktywacji", bomba_poprzednia_wartosc_aktywacji);
            ed.putInt("bomba_interwal", bomba_interwal);
            ed.putBoolean("bomba_aktywa", bomba_aktywna);
            ed.putBoolean("bomba_stan_przycisku", bomba_stan_przycisku);
            ed.putBoolean("dzwiek_stan_przycisku", sound_stan_przycisku);
            ed.apply();
        }
        catch(Exception ex)
        {
            ex.getMessage();
        }

    }

    /**
     * Sets only the resume flag. draw() calls it with false during the game-over display.
     */
    private void stanGryZmianaFlagiZapisu(boolean stan_flagi_zapisu) {
        SharedPreferences.Editor ed = context.getSharedPreferences("DANE_GRY", Context.MODE_PRIVATE).edit();
        ed.putBoolean("flagaZapisu", stan_flagi_zapisu);
        ed.apply();
    }

    /**
     * Restores a saved game when the resume flag is set and this is not the tutorial. Otherwise it
     * starts a new game: it builds the queue and spawns the first tile. The two records are read
     * in both cases.
     */
    private void odczytStanuGry() {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("DANE_GRY", Context.MODE_PRIVATE);

        if (sp.getBoolean("flagaZapisu", false) == true && test_flaga == false) // powrot do zapisanej gry
        {
            // Java's split drops trailing empty strings, so the final comma adds no entry. The
            // length check skips any empty piece, including the one an empty saved string gives.
            String[] zapiskolejka = sp.getString("kolejka", "").split("\\,");
            for(int i = 0; i < zapiskolejka.length; i++) {
                if(zapiskolejka[i].length() > 0) {
                    kolejkaElementow.add(Integer.valueOf(zapiskolejka[i]));
                }
            }

            // Splitting on ";" gives one entry per cell, read in the same column-by-column order
            // as the writer. An entry without exactly eight fields leaves that cell null, and
            // index still advances so later cells stay aligned.
            String[] zapisElementow = sp.getString("elementy", "").split("\\;");
            int index = 0;
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    if (zapisElementow[index].compareTo("NULL") == 0) { // puste pole
                        tablicaElementow[j][i] = null;
                        index++;
                        continue;
                    }

                    if(zapisElementow[index].length() > 1) {
                        String[] dzielnikElementy = zapisElementow[index].split("\\,");

                        if(dzielnikElementy.length == 8) {
                            Element tempElement = new Element(Integer.valueOf(dzielnikElementy[0]),
                                    Float.valueOf(dzielnikElementy[1]),
                                    Float.valueOf(dzielnikElementy[2]),
                                    Integer.valueOf(dzielnikElementy[3]),
                                    Integer.valueOf(dzielnikElementy[4]),
                                    Integer.valueOf(dzielnikElementy[5]),
                                    Integer.valueOf(dzielnikElementy[6]),
                                    Integer.valueOf(dzielnikElementy[7]));
                            tablicaElementow[j][i] = tempElement;
                        }
                    }
                    index++;
                }
            }

            // The falling tile must have all eight fields. A missing or non-numeric field throws,
            // and surfaceCreated swallows the exception.
            String[] zapisElementuOpadajacego = sp.getString("opadajacyEl", "").split("\\,");
            elementOpadajacy = new Element(Integer.valueOf(zapisElementuOpadajacego[0]),
                    Float.valueOf(zapisElementuOpadajacego[1]),
                    Float.valueOf(zapisElementuOpadajacego[2]),
                    Integer.valueOf(zapisElementuOpadajacego[3]),
                    Integer.valueOf(zapisElementuOpadajacego[4]),
                    Integer.valueOf(zapisElementuOpadajacego[5]),
                    Integer.valueOf(zapisElementuOpadajacego[6]),
                    Integer.valueOf(zapisElementuOpadajacego[7]));

            rekordGracza = sp.getInt("rekord", 0);
            rekordoweZbicie = sp.getInt("rekord_zbicia", 0);
            elementIndex = sp.getInt("elementIndex", 0);
            aktualnyWynik = sp.getInt("aktualnyWynik", 0);
            aktualneZbicie = sp.getInt("aktualne_zbicie", 0);
            bomba_poprzednia_wartosc_aktywacji = sp.getInt("bomba_poprzednia_wartosc_aktywacji", 0);
            // When a key is missing these defaults apply: an interval of 0 and sound off, which
            // differ from the field initialisers of 5 and on.
            bomba_interwal = sp.getInt("bomba_interwal", 0);
            bomba_aktywna = sp.getBoolean("bomba_aktywa", false);
            bomba_stan_przycisku = sp.getBoolean("bomba_stan_przycisku", false);
            sound_stan_przycisku = sp.getBoolean("dzwiek_stan_przycisku", false);

        } else // nowa gra
        {
            rekordGracza = sp.getInt("rekord", 0);
            rekordoweZbicie = sp.getInt("rekord_zbicia", 0);

            // The tutorial loads its fixed 29 values. A normal game appends two generated batches,
            // 10 to 12 tiles, before spawning the first tile.
            if (test_flaga == true) {
                for (int i = 0; i < test_wartosci.length; i++) {
                    kolejkaElementow.add(test_wartosci[i]);
                }
            } else {
                generatorWyrazenia();
                generatorWyrazenia();
            }
            zaladujElement();
        }
    }

    /**
     * Writes only the best score, so the record survives a loss even though the full state is not
     * saved then.
     */
    public void zapisRekorduGry() {
        SharedPreferences.Editor ed = context.getSharedPreferences("DANE_GRY", Context.MODE_PRIVATE).edit();
        ed.putInt("rekord", rekordGracza);
        ed.apply();
    }

    /**
     * Writes only the best hit, under its own key.
     */
    public void zapisRekorduZbiciaGry() {
        SharedPreferences.Editor ed = context.getSharedPreferences("DANE_GRY", Context.MODE_PRIVATE).edit();
        ed.putInt("rekord_zbicia", rekordoweZbicie);
        ed.apply();
    }

    private void policzZaliczoneZadaniaOrazPunkty() {

        zaliczoneZadania = 0; // zerowanie wartosci
        aktualnyWynik = 0;

        for (int i = poziomGry * 5; i < poziomGry * 5 + 5; i++) {
            if (etapy_pkt[i] > 0) {
                zaliczoneZadania++;
                aktualnyWynik = aktualnyWynik + etapy_pkt[i];
            }
        }
    }

    // rysuje tekst wysrodkowany wzgledem punktu (x, y)
    private void drawTextCentered(String text, int x, int y, Paint paint, Canvas canvas) {

        // ascent is negative and descent positive, so their sum moves the baseline to centre the
        // text vertically. Example: ascent -30 and descent 8 give -22, so the baseline is drawn at
        // y + 11. Halving the measured width centres it horizontally.
        float textHeight = paint.descent() + paint.ascent();
        float textWidth = paint.measureText(text);

        canvas.drawText(text, x - (int) (textWidth / 2.0f), (int) (y - textHeight / 2.0f), paint);
    }

    /**
     * Returns a random integer from min to max, both inclusive. Example: losujLiczbe(100, 102) is
     * nextInt(3) + 100, giving 100, 101 or 102. A new Random is created on each call.
     */
    private int losujLiczbe(int min, int max) {

        int wynik;
        Random rand = new Random();

        wynik = rand.nextInt((max - min) + 1) + min;

        return wynik;
    }

    /**
     * Sets result code 2 on the hosting ScenaGry activity and finishes it, leaving the ad to
     * whatever receives that result.
     */
    private void showRewardedVideo() {
        ((ScenaGry) context).setResult(2);
        ((ScenaGry) context).finish();
    }
}
