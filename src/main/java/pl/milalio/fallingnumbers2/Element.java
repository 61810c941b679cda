/*
 * Plain holder of one token's state, which GameView reads and changes in place. A tap moves the
 * same falling object from column to column, and the test save format lists the fields in the
 * constructor's order.
 */
package pl.milalio.fallingnumbers2;

/**
 * One token on the board or falling. wartosc is the token value and sprite index, poleKolumna and
 * poleWiersz its cell, poz_x and poz_y its pixel position, licznikWys its fall step in percent of
 * the screen height. stan 1 marks a token that is being removed.
 */
public class Element {

    public int indeks;
    public float poz_x, poz_y;
    public int stan;
    public int wartosc;
    public int poleKolumna, poleWiersz;
    public int licznikWys;

    /**
     * The test helper element() writes saved tokens with their fields in this same order.
     */
    public Element(int indeks, float poz_x, float poz_y, int stan, int wartosc, int poleKolumna, int poleWiersz, int licznikWys) {
        this.indeks = indeks;
        this.poz_x = poz_x;
        this.poz_y = poz_y;
        this.stan = stan;
        this.wartosc = wartosc;
        this.poleKolumna = poleKolumna;
        this.poleWiersz = poleWiersz;
        this.licznikWys = licznikWys;
    }
}
