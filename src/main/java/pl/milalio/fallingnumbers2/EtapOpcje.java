/*
 * Has a single constant, BEZ_OPCJI, so any switch over it has one case.
 */
package pl.milalio.fallingnumbers2;

// opcje etapu gry
public enum EtapOpcje {
    BEZ_OPCJI
}
