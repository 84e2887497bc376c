package daldalio.configuration;

import daldalio.Debug;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Settings bean stored with XMLEncoder in ordnett.xml, so each saved field needs a public getter
 * and setter pair and a public no-argument constructor. The initial field values are the defaults
 * used when the file is missing or unreadable.
 */
public class MyPageSettings {
	

	private boolean alwaysOnTop = true;
	private boolean autoHide = true;
	private boolean autoComplete = true;
	/**
	 * AUTOSEARCH_CTRL_SHIFT is static, so it is set before any instance exists even though it is
	 * declared below; the default is 1.
	 */
	private int autoSearchType = AUTOSEARCH_CTRL_SHIFT;
	private int fontSize = 0;
	private int defaultMode = 1;
	private boolean readFromOffice = false;
	private boolean autoUpdateOnline = false;
	
	
	private static MyPageSettings instance = null;
	
	private boolean lexiconWiki = false;
	private boolean lexiconSnl = false;
	
	public boolean isLexiconSnl() {
		return lexiconSnl;
	}

	public void setLexiconSnl(boolean lexiconSnl) {
		this.lexiconSnl = lexiconSnl;
	}

	public boolean isLexiconWiki() {
		return lexiconWiki;
	}

	public void setLexiconWiki(boolean lexiconWiki) {
		this.lexiconWiki = lexiconWiki;
	}

	/**
	 * Lazy and unsynchronized; loadSettingsFromFile always sets instance.
	 */
	public static MyPageSettings getInstance() {
		if (instance == null) {
			loadSettingsFromFile();
		}
		return instance;
	}
	
	
	public MyPageSettings() {
		ConfigFactory.getConfigManager();
	}

	public boolean isAlwaysOnTop() {
		return alwaysOnTop;
	}
	
	

	public void setAlwaysOnTop(boolean alwaysOnTop) {
		this.alwaysOnTop = alwaysOnTop;

	}

	public boolean isAutoHide() {
		return autoHide;
	}

	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	public int getAutoSearchType() {
		return autoSearchType;
	}

	public void setAutoSearchType(int autoSearchType) {
		this.autoSearchType = autoSearchType;
	}
	
	public void save() {
		ConfigManager configManager = ConfigFactory.getConfigManager();
		String homeDir = configManager.getOrdnettUserDirectory();
		
		try {
			// XMLEncoder writes only the properties whose values differ from those of a newly
			// constructed object. If the file cannot be created, nothing is saved.
			XMLEncoder e = new
					XMLEncoder(
					new BufferedOutputStream(
						new FileOutputStream(homeDir + File.separator 
							+ "ordnett.xml")));
					e.writeObject(this);
					e.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
	}
	
	private static void loadSettingsFromFile() {
		ConfigManager configManager = ConfigFactory.getConfigManager();
		String homeDir = configManager.getOrdnettUserDirectory();
	
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		// The stored XML passes through ordnettConfig.xslt before decoding. Any failure leaves the
		// output empty or partial.
		try (FileInputStream xmlConfigFile = new FileInputStream(homeDir + File.separator + "ordnett.xml")) {

			String xsltPath = ConfigFactory.getConfigManager().getProgramDirectory() + File.separator + "ordnettConfig.xslt";
			
			File xsltFile = new File(xsltPath);
			Source xmlSource = new StreamSource(xmlConfigFile);
	        Source xsltSource = new StreamSource(xsltFile);
	        Result result = new StreamResult(outputStream);
	        TransformerFactory transFact = TransformerFactory.newInstance();
	        Transformer trans = transFact.newTransformer(xsltSource);
	    
	        trans.transform(xmlSource, result);    			
			
		} catch (Exception e) {
			Debug.warn("MyPageSettings", "Could not read the settings file, using the default settings: " + e.getMessage());
		} 
		
		// toString here and getBytes below both use the platform default charset, so the bytes
		// match.
		String configAsString = outputStream.toString();
		
		try {	
			XMLDecoder decoder = new
					XMLDecoder(new BufferedInputStream(
						         new ByteArrayInputStream(
						                configAsString.getBytes())));
					instance = (MyPageSettings) decoder.readObject();
					decoder.close();
		} catch (Exception e) {
			// Empty or undecodable output falls back to the defaults, so instance is never null
			// afterwards.
			instance = new MyPageSettings();
		}		
	}


	public boolean isAutoComplete() {
		return autoComplete;
	}

	public void setAutoComplete(boolean autoComplete) {
		this.autoComplete = autoComplete;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getDefaultMode() {
		return defaultMode;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setDefaultMode(int defaultMode) {
		this.defaultMode = defaultMode;
	}
	
	/** The names of the fontSize values, in the order calcSelectedFontSize reads them. */
	public static final String[] FONT_SIZES = {"Middels", "Veldig liten", "Liten", "Stor", "Veldig stor"};

	/**
	 * Maps fontSize to a point size in FONT_SIZES order: 1→7, 2→8, 3→11, 4→14, and 0 or any other
	 * value→9.
	 */
	public int calcSelectedFontSize() {
		int sel = getFontSize();
		switch (sel) {
		case 1:
			return 7;
		case 2:
			return 8;
		case 3:
			return 11;
		case 4:
			return 14;
		default:
			return 9;
		}
	}

	public boolean isReadFromOffice() {
		return readFromOffice;
	}

	public void setReadFromOffice(boolean readFromOffice) {
		this.readFromOffice = readFromOffice;
	}

	public boolean isAutoUpdateOnline() {
		return autoUpdateOnline;
	}
	
	public void setAutoUpdateOnline(boolean autoUpdateOnline) {
		this.autoUpdateOnline = autoUpdateOnline;
	}

	/**
	 * Static, so XMLEncoder never stores these. autoSearchType holds one of them.
	 */
	public static int AUTOSEARCH_MANUAL = 0;
	public static int AUTOSEARCH_CTRL_SHIFT = 1;
	public static int AUTOSEARCH_MOUSE_OVER = 2;
	
}
