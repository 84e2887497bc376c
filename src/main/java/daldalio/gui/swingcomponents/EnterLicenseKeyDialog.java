/*
 * Asks for a license key in one text field. OK and Avbryt only record the choice in canceled and
 * hide the dialog; the caller reads isCanceled and getLicenseKey after showing it, which for a
 * modal dialog means after setVisible(true) returns.
 */
package daldalio.gui.swingcomponents;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for å skrive inn en lisensnøkkel.
 */
public class EnterLicenseKeyDialog extends javax.swing.JDialog {

    private JTextField licenseKeyField = new JTextField(30);
    /**
     * Starts as true, so a dialog closed through the window frame instead of a button still
     * reports itself as canceled.
     */
    private boolean canceled = true;

    public EnterLicenseKeyDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Lisensnøkkel");
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel descriptionLabel = new JLabel("Skriv inn lisensnøkkelen for ordbøkene dine:");
        descriptionLabel.setForeground(Look.blue);
        panel.add(descriptionLabel, BorderLayout.NORTH);
        panel.add(licenseKeyField, BorderLayout.CENTER);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag must be set before hiding, because hiding is what lets a modal
                // setVisible(true) in the caller return and read it.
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
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        // Enter in the key field triggers OK through the default button.
        getRootPane().setDefaultButton(okButton);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(parent);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getLicenseKey() {
        // Surrounding blanks are cut off, e.g. "  ABC-123 " gives "ABC-123"; an empty field gives
        // an empty string, not null.
        return licenseKeyField.getText().trim();
    }
}
