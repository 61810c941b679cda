/*
 * The tests wait on these, stepping through SUKCES_GRACZA, INFO, then GRA after a scoring match.
 */
package pl.milalio.fallingnumbers2;

// stany ekranu gry, po ktorych GameView wybiera dzialanie w update() i rysowanie w draw()
public enum Ekrany {
    GRA, PAUZA, INFO, SUKCES_GRACZA, SPEED_UP, BLAD_GRACZA, BRAK_ZYC, BRAK_INTERNETU
}
