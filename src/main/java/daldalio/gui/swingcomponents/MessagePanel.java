/*
 * Shows download and update status in one column: status text, publication counter, progress bar
 * and current word. It implements OnlineWorkerStatus, whose setters fill these rows. The counter
 * is shown only when the current number and both bounds are set and the current number and the
 * maximum are nonzero, while any progress value shows the bar.
 */
package daldalio.gui.swingcomponents;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import daldalio.Debug;
import daldalio.output.OnlineWorkerStatus;

/**
 * Panel som viser status for nedlasting og oppdatering av ordbøker.
 */
public class MessagePanel extends JPanel implements OnlineWorkerStatus {

    private JLabel statusTextLabel = new JLabel();
    private JLabel publicationTextLabel = new JLabel();
    private JLabel currentWordLabel = new JLabel();
    private JProgressBar progressBar = new JProgressBar();
    /**
     * Null means the value has not been set; setPublicationCurrent treats that as nothing to show.
     */
    private Integer publicationsMax = null;
    private Integer publicationsMin = null;
    private Integer publicationCurrent = null;

    public MessagePanel() {
        // Zero rows with one column stacks the four components vertically, each row the same
        // height.
        setLayout(new GridLayout(0, 1));
        setOpaque(false);
        statusTextLabel.setForeground(Look.blue);
        publicationTextLabel.setForeground(Color.BLACK);
        currentWordLabel.setForeground(Color.GRAY);
        add(statusTextLabel);
        add(publicationTextLabel);
        add(progressBar);
        add(currentWordLabel);
    }

    public void setCurrentWord(String word) {
        currentWordLabel.setText(word == null ? "" : word);
    }

    public void setPublicationsMax(Integer pubMax) {
        publicationsMax = pubMax;
    }

    public void setPublicationsMin(Integer pubMin) {
        publicationsMin = pubMin;
    }

    public Integer getPublicationsMax() {
        return publicationsMax;
    }

    public Integer getPublicationsMin() {
        return publicationsMin;
    }

    public void setPublicationCurrent(Integer current) {
        publicationCurrent = current;
        // Current 2 with max 5 and any non-null min shows "Ordbok 2 av 5"; a null current, current
        // 0, a null min, or a max that is null or 0 hides the counter. The value of min is only
        // checked for null.
        if (current == null || current == 0 || publicationsMin == null
                || publicationsMax == null || publicationsMax == 0) {
            publicationTextLabel.setText("");
            publicationTextLabel.setVisible(false);
            // Hiding the counter also hides the bar; the next setProgressCurrent shows it again.
            progressBar.setVisible(false);
        } else {
            publicationTextLabel.setText("Ordbok " + current + " av " + publicationsMax);
            publicationTextLabel.setVisible(true);
            progressBar.setVisible(true);
        }
    }

    public Integer getPublicationCurrent() {
        return publicationCurrent;
    }

    public void setProgressMax(int max) {
        progressBar.setMaximum(max);
    }

    public void setProgressMin(int min) {
        progressBar.setMinimum(min);
    }

    public void setProgressCurrent(int current) {
        progressBar.setValue(current);
        // Every progress value makes the bar visible, even right after the counter hid it.
        progressBar.setVisible(true);
    }

    public void setStatusMessage(String text) {
        Debug.debug(this, "Setting status message to " + text);
        // A null or empty text hides the status label instead of showing it blank.
        if (text == null || text.length() == 0) {
            hideStatusMessage();
        } else {
            statusTextLabel.setText(text);
            statusTextLabel.setVisible(true);
        }
    }

    public void hideStatusMessage() {
        statusTextLabel.setText("");
        statusTextLabel.setVisible(false);
    }

    public void hideProgressBar() {
        progressBar.setVisible(false);
    }
}
