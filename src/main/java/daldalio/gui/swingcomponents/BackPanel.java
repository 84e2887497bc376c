/*
 * Paints the background behind the Swing content: the top image at the upper-left corner, the
 * bottom image against the lower edge, and a white area once a paper rectangle has been given. The
 * panel is not opaque, so nothing but these three pieces is drawn by it.
 */
package daldalio.gui.swingcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;

/**
 * Bakgrunnen i Swing-vinduet: toppen og bunnen av vinduet, og et hvitt ark
 * der innholdet (papiret) ligger.
 */
public class BackPanel extends JPanel {

    private Rectangle paperRect = null;
    private ImageIcon iconTop;
    private ImageIcon iconBottom;

    public BackPanel() {
        ConfigManager configManager = ConfigFactory.getConfigManager();
        // Both icons are loaded once, from the icon paths the configuration resolves, and reused
        // on every paint.
        iconTop = new ImageIcon(configManager.getAbsoluteIconFilename("bakgrunn_topp_RK.png"));
        iconBottom = new ImageIcon(configManager.getAbsoluteIconFilename("bakgrunn_bunn_uten_log_RK.png"));
        setOpaque(false);
    }

    public void setPaperRect(Rectangle paperRect) {
        this.paperRect = paperRect;
        // The repaint makes the new rectangle show at once; passing null removes the white area on
        // the next paint.
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        iconTop.paintIcon(this, g, 0, 0);
        // The bottom image is placed by its own height, e.g. a panel 600 high and an icon 80 high
        // draw it at y 520. The icons are drawn before the white area, so the area covers any part
        // of them it overlaps.
        iconBottom.paintIcon(this, g, 0, getHeight() - iconBottom.getIconHeight());
        if (paperRect != null) {
            g.setColor(Color.WHITE);
            g.fillRect(paperRect.x, paperRect.y, paperRect.width, paperRect.height);
        }
    }
}
