package daldalio.screenreader;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.MyPageSettings;
import daldalio.gui.GuiTimer;
import daldalio.gui.browser.Browser;
import daldalio.objects.Coordinate;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for screen readers. Subclasses supply wordFromScreen, contextFromScreen and
 * mouseOnStablePoint, which the lookup timer calls on every tick.
 */
public abstract class ScreenGrabberImp implements ScreenGrabber{
    private GuiTimer lookupTimer;
    protected Browser browser;
    
	/**
	 * These fields are static, so all grabber instances share one mouse position. This is why
	 * setMousePositions can be static.
	 */
	protected static int oldMouseX = 0;
    protected static int oldMouseY = 0;

    protected static int currentMouseX = 0;
    protected static int currentMouseY = 0;

    protected static int mouseFromJavaX = 0;
    protected static int mouseFromJavaY = 0;

    GuiTimer mousePositionTimer;
    
    public void addMousePositionTimer() {
        // Polls every 100 ms, so getCurrentMousePosFromJava can lag the real pointer by up to one
        // tick.
        final int delay = 100;
        mousePositionTimer = new GuiTimer(delay, new Runnable() {
        	public void run() {
        		setMousePositions();
            }});
        mousePositionTimer.start();
    }
    
    public static void setMousePositions(){
    	Coordinate mousePoint = ApplicationContext.getInstance().getCurrentMousePosition();
    	mouseFromJavaX = mousePoint.getX();
        mouseFromJavaY = mousePoint.getY();
    }
    
    public void removeMousePositionTimer() {
    	if (mousePositionTimer != null) {
	        mousePositionTimer.stop();
	        // Cleared so a second removal does nothing and addMousePositionTimer can start a new
	        // timer.
	        mousePositionTimer = null;
    	}
    }

	public Coordinate getCurrentMousePos(){
    	return new Coordinate(currentMouseX, currentMouseY);
    }

    public Coordinate getCurrentMousePosFromJava(){
    	return new Coordinate(mouseFromJavaX, mouseFromJavaY);
    }
    
    protected String lastWordFromScreen = "";
    protected String lastContext = "";
    
    public ScreenGrabberImp() {
    	super();
    }
    
	public String getLastWordFromScreen() {
		return lastWordFromScreen;
	}
	public void setLastWordFromScreen(String lastWordFromScreen) {
		this.lastWordFromScreen = lastWordFromScreen;
	}
	public String getLastContext() {
		return lastContext;
	}
	public void setLastContext(String lastContext) {
		this.lastContext = lastContext;
	}
	
	public void readFromScreen(){
		
	}
	
    private boolean readFromOffice = false;
    
    public void setReadFromOffice(boolean readFromOffice){
    	this.readFromOffice = readFromOffice;
    }
    
    public boolean getReadFromOffice() {
    	return readFromOffice;
    }
    
    public static int tempCount = 0;
    
    public void addLookupTimer() {

    	Debug.debug(this, "Browser in lookup: " + browser);
        // Seeded with the word already on screen, so the first tick does not search it.
        lastWordFromScreen = wordFromScreen();
        
        if (lastWordFromScreen == null) {
            lastWordFromScreen = "";
        }

        // One tick per second, so at most one pass of lookUpWord per branch per second.
        final int delay = 1000;
        Runnable runnable = new Runnable() {
        	private void lookUpWord(){
        		
				// Ignore the mouse while it is over the application's own window
				Coordinate mousePoint = ScreenGrabberFactory.getScreenGrabber().getCurrentMousePosFromJava();
				if (ApplicationContext.getInstance().getMainWindow().doesWindowContainPoint(mousePoint.getX(), mousePoint.getY())){
					return;
				}
				// The base readFromScreen is empty. A subclass can override it to refresh what
				// wordFromScreen returns.
				wordFromScreen();
				if (MyPageSettings.getInstance().getAutoSearchType() == MyPageSettings.AUTOSEARCH_MOUSE_OVER) {
					ScreenGrabberImp.this.readFromScreen();
					wordFromScreen();
				}
				
				String wordFromScreen = wordFromScreen();
				// Six or more spaces are rejected. Seven single-spaced words fail; "a b c d e f"
				// has five spaces and passes.
				if (StringUtils.countMatches(wordFromScreen.trim(), " ") > 5){
					Debug.debug("ScreenGrabberImp", "Do not search in long sentences");
					return; // do not search in sentences longer than 5 words
				}
				if (wordFromScreen.contains("://")){
					Debug.debug("ScreenGrabberImp", "Do not search in urls");
					return;
				}
            	if (lastWordFromScreen != null && lastWordFromScreen.equals(wordFromScreen)){
            		return;
            	}
					
				ApplicationContext.getInstance().showSearchResults();
				
				// taken here, so the next tick does not search the same word while this search runs
				final String previousWordFromScreen = lastWordFromScreen;
				lastWordFromScreen = wordFromScreen;
				// Runs off the timer thread so the tick returns at once. contextFromScreen is read
				// on the new thread, not at tick time.
				new Thread(new Runnable(){
					public void run(){
						Debug.debug("ScreenGrabberImp", "Perform search for: " + wordFromScreen);
						ApplicationContext.getInstance().doAutoSearch(wordFromScreen, previousWordFromScreen, contextFromScreen());
					}
				}).start();
				
				ApplicationContext.getInstance().resetInActiveTimer();
        	}
			
			public void run() {
            	Debug.debug(this, "Word from screen: " + wordFromScreen());
				if (wordFromScreen() != null && MyPageSettings.getInstance() != null){
                	Debug.debug(this, "Get read search word: " + MyPageSettings.getInstance().getAutoSearchType());
	                if (MyPageSettings.getInstance().getAutoSearchType() == MyPageSettings.AUTOSEARCH_MOUSE_OVER && mouseOnStablePoint()) {
						lookUpWord();
	                }
	                // A word of one character or fewer never reaches lookUpWord in any mode.
	                if (MyPageSettings.getInstance().getAutoSearchType() == MyPageSettings.AUTOSEARCH_MOUSE_OVER && mouseOnStablePoint() && !wordFromScreen().equals(lastWordFromScreen) && wordFromScreen().length() > 1) {
						lookUpWord();
					} else if (MyPageSettings.getInstance().getAutoSearchType() == MyPageSettings.AUTOSEARCH_CTRL_SHIFT && !wordFromScreen().equals(lastWordFromScreen) && wordFromScreen().length() > 1) {
						lookUpWord();
					} else if (MyPageSettings.getInstance().getAutoSearchType() == 3 && !wordFromScreen().equals(lastWordFromScreen) && wordFromScreen().length() > 1) {
						lookUpWord();
					}
				}
			}
		};
		
        this.lookupTimer = new GuiTimer(delay, runnable);
        this.lookupTimer.start();
    }
    
    public void stopScreenGrabber(){
    	if (lookupTimer != null){
    		lookupTimer.stop();
    	}
    }
}
