/*
 * A borderless window of 300 by 80 pixels, centered on the screen, with a bordered label; the
 * constructor shows it right away, and hiding or disposing it is left to whoever created it.
 */
package daldalio.gui.swingcomponents;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Vises mens programmet avsluttes og lukker database og indeks.
 */
public class ExitSplash extends JWindow {

    public ExitSplash() {
        JLabel label = new JLabel("Avslutter Ordnett Pluss ...", SwingConstants.CENTER);
        label.setForeground(Look.blue);
        label.setBackground(Color.WHITE);
        label.setOpaque(true);
        label.setBorder(BorderFactory.createLineBorder(Look.blue));
        getContentPane().add(label, BorderLayout.CENTER);
        setSize(300, 80);
        // Centering uses the window's current size, so it has to come after setSize.
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
