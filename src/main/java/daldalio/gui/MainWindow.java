/*
 * Declares what the rest of the program may ask of the main window: reading and setting the search
 * text, showing refinements, results and autocompletion, running dialogs that ask the user for
 * input, showing status panels, switching between WindowMode sizes and handling repeatable GUI
 * timers. Some methods return values taken from the user, such as a User from
 * askForUsernamePassword or text from the clipboard. Implementations decide how each request is
 * carried out.
 */
package daldalio.gui;

import java.util.List;

import daldalio.objects.Coordinate;
import daldalio.objects.User;
import daldalio.output.FileCopyStatus;
import daldalio.output.OnlineWorkerStatus;

public interface MainWindow {
    public void updateWindow();
    public void setTrayIconSettingsMenuItem(boolean enable);
    public void setSearchText(String text);
    public String getSearchText();
    public void showRefinementsForSearch(String text, boolean normalMode);
    public void showSearchResults();
    public void hideSearchResults();
    public boolean doesWindowContainPoint(int x, int y);
    /**
     * These three take the same names as the ApplicationContext calls GuiTimer makes when it is
     * created, started and stopped.
     */
    public void addRepeatableGuiTimer(GuiTimer timer);
    public void startRepeatableGuiTimer(GuiTimer timer);
    public void stopRepeatableGuiTimer(GuiTimer timer);
    public boolean isBrowserVisible();
    public void setSearchWordAndSearchModeToSingleWord(String searchString);
    public boolean hasFocus();
    public Coordinate getCurrentMousePosition();
    public void runInGuiThread(Runnable r);
    public void showOnlineWorkerStatus();
    public OnlineWorkerStatus getOnlineWorkerStatus();
    public void updatePublicationList();
    public void updateFlags();
    public User askForUsernamePassword();
    public void updateUserData();
    public void hideOnlineWorkerStatus();
    public void askForLicenseKey();
    public void askForPublicationsToInstall(String text);
    public void showMessageDialog(String message);
    /**
     * Same as the one-argument form plus a flag named runDisplayLoop, passed on to the
     * implementation.
     */
    public void showMessageDialog(String message, boolean runDisplayLoop);
    public boolean isOkToInstallNewPublication();
    public void setMode(WindowMode mode);
    public boolean isMode(WindowMode mode);
    public void setSearchOnlyHeadword(boolean normalMode);
    public boolean getSearchOnlyHeadword();
    public FileCopyStatus getFileCopyStatusPanel();
    public SettingsDialog getSettingsDialog();
    public void removeSettingsDialog();
    public void setAutoCompleteWords(List<String> proposedCompletions, String text);
    public void hideAutoCompleteWords();
    public String getSelectionFromClipboard();
    public UserInfoDialog getUserInfoDialog(String text);
    void restartWindow();
}
