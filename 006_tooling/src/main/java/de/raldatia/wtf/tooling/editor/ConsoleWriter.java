package de.raldatia.wtf.tooling.editor;

import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Writes to one shared console named WTFEditorConsole, created lazily on first use and reused
 * afterwards.
 */
public class ConsoleWriter {

	private static final String WTF_EDITOR_CONSOLE_NAME = "WTFEditorConsole";
	private static MessageConsole consoleInstance;
	private static MessageConsoleStream messageConsoleStream;
	
	/**
	 * The lookup result is cached, so a console removed from the manager later is still written
	 * to.
	 */
	private static MessageConsole getInstance() {
		if (consoleInstance == null) {
			consoleInstance = findConsole(WTF_EDITOR_CONSOLE_NAME);
		}
		
		return consoleInstance;
	}
	
	/**
	 * All output goes through one stream, so a color set by setColor stays in effect for every
	 * later message.
	 */
	private static MessageConsoleStream getMessageConsoleStream() {
		if(messageConsoleStream == null) {
			messageConsoleStream = getInstance().newMessageStream();
		}
		return messageConsoleStream;
	}
	
	/**
	 * Reuses an existing console of the same name so that repeated sessions do not add duplicate
	 * consoles; the cast assumes that console is a MessageConsole.
	 */
	private static MessageConsole findConsole(String name) {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager consoleManager = plugin.getConsoleManager();
		
		for (IConsole console : consoleManager.getConsoles()) {
			if (name.equals(console.getName()))
				return (MessageConsole) console;
		}
		
		MessageConsole console = new MessageConsole(name, null);
		consoleManager.addConsoles(new IConsole[] { console });
		
		return console;
	}

	/**
	 * Prints a string into the WTFEditorConsole followed by a newline.
	 * 
	 * @param message String to be written onto the console
	 */
	public static void println(String message){
		getMessageConsoleStream().println(message);
	}
	
	/**
	 * Prints a empty line into the WTFEditorConsole.
	 */
	public static void print(){
		getMessageConsoleStream().println();
	}
	
	/**
	 * Prints a string into the WTFEditorConsole.
	 * 
	 * @param message String to be written onto the console
	 */
	public static void print(String message){
		getMessageConsoleStream().print(message);
	}
	
	/**
	 * Sets the font color of the WTFEditorConsole.
	 * 
	 * @param newColor Color to set the font to
	 */
	public static void setColor(Color newColor){
		getMessageConsoleStream().setColor(newColor);
	}
	
	/**
	 * Clears the WTFEditorConsole and leaves it empty.
	 */
	public static void clearConsole(){
		getInstance().clearConsole();
	}

	/**
	 * Brings the WTFEditorConsole into view.
	 * If console is not already open in the workbench, it will be opened.
	 */
	public static void displayConsoleView(){
		// Needs an active workbench window and page, so it must run on the UI thread while a
		// window is open.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IConsole myConsole = getInstance();
		
		try {
			IConsoleView view = (IConsoleView) page.showView(IConsoleConstants.ID_CONSOLE_VIEW);
			view.display(myConsole);
		} catch (PartInitException e) {
			// A view that fails to open is only logged; no exception reaches the editor.
			e.printStackTrace();
		}
	}
}
