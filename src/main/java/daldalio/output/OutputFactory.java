/*
 * Hands out one shared output generator, output manager and message panel, each built on its first
 * request and returned unchanged afterwards. The generator is always an HTML generator.
 */
package daldalio.output;

import daldalio.gui.swingcomponents.MessagePanel;
import daldalio.output.generator.HTMLOutputGenerator;
import daldalio.output.generator.OutputGenerator;
import daldalio.output.manager.OutputManager;

public class OutputFactory {
	
	// Lazily created shared instances
	private static OutputGenerator outputGenerator = null;
	private static MessagePanel messagePanel = null;
	private static OutputManager outputManager; 
	
	/**
	 * Private, so the class is used only through its static getters.
	 */
	private OutputFactory() {
		
	}
	
	public static OutputGenerator getOutputGenerator() {
		// Built only on the first call; later calls reuse this instance.
		if ( outputGenerator == null ) {
			outputGenerator = new HTMLOutputGenerator();
		}
		return outputGenerator;
	}
	
	public static OutputManager getOutputManager() {
		if ( outputManager == null ) {
			outputManager = new OutputManager();
		}
		return outputManager;
	}
	
	public static MessagePanel getMessagePanel() {
		if ( messagePanel == null ) {
			messagePanel = new MessagePanel();
		}
		return messagePanel;
	}
}
