package daldalio.gui.swingcomponents;

import java.awt.Color;

/**
 * Farger som brukes i Swing-vinduet.
 */
public class Look {

    /** Ordnett-blå, for tekst og overskrifter. */
    public static final Color blue = new Color(0, 51, 102);

    private Look() {
    }
}
