/*
 * Asks for username and password in a two-column grid. OK and Avbryt only record the choice in
 * canceled and hide the dialog; the caller reads isCanceled, getUsername and getPassword after the
 * dialog is hidden.
 */
package daldalio.gui.swingcomponents;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import daldalio.Debug;

/**
 * Dialog for å logge på med Ordnett-bruker (brukernavn og passord).
 */
public class UsernamePasswordDialog extends javax.swing.JDialog {

    private JTextField usernameField = new JTextField(20);
    private JPasswordField passwordField = new JPasswordField(20);
    /**
     * Starts as true, so a dialog closed through the window frame instead of a button reports
     * itself as canceled.
     */
    private boolean canceled = true;

    public UsernamePasswordDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Skriv inn brukernavn og passord.");
        // Two columns with 10-pixel gaps, filled left to right, so components are added in
        // label-field pairs.
        JPanel panel = new JPanel(new GridLayout(0, 2, 10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel descriptionLabel = new JLabel("Logg på med din Ordnett-bruker (Gyldendal-bruker)");
        descriptionLabel.setForeground(Look.blue);
        panel.add(descriptionLabel);
        // The empty label fills the second cell of the first row, so each following label lands
        // beside its field.
        panel.add(new JLabel());
        panel.add(new JLabel("Brukernavn: "));
        panel.add(usernameField);
        panel.add(new JLabel("Passord: "));
        panel.add(passwordField);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Inside the anonymous listener this is the listener, whose simple class name is
                // empty, so the line shows an empty sender. Only the username is logged.
                Debug.debug(this, "The user pushed ok in login window: " + getUsername());
                canceled = false;
                setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Avbryt");
        cancelButton.setToolTipText("Hvis du avbryter her vil programmet avsluttes.");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                canceled = true;
                setVisible(false);
            }
        });
        // The buttons fill the last row, OK on the left.
        panel.add(okButton);
        panel.add(cancelButton);
        getRootPane().setDefaultButton(okButton);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(parent);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getUsername() {
        // Returned as typed, without trimming.
        return usernameField.getText();
    }

    public String getPassword() {
        // The char array from the password field becomes a new String on each call.
        return new String(passwordField.getPassword());
    }
}
