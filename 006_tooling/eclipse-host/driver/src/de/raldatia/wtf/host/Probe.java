/*
 * Drives the workbench from the startup thread through a fixed sequence of steps. Each step is
 * wrapped by step, which catches any throwable so the later steps still run, and which tallies
 * passed and failed. Widget work goes through ui, which runs it on the display thread with
 * syncExec and hands back its result or its failure. The steps share state: wizard stores the
 * generated model text in wizardModel, and check rebuilds the model file from that text each time,
 * so check depends on wizard having succeeded. Markers and console output are read after a fixed
 * one-second wait, not by waiting for the builder to signal completion.
 */
package de.raldatia.wtf.host;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Plays the user of the WTFEditor plug-in once the workbench is up: creates a project with the new-project
 * wizard, opens its model with the WTF editor, reads colours and proposals, checks and builds a model with two
 * errors, takes a screenshot, builds it without errors, and removes and adds the builder through their commands.
 * Prints one line per step, "driver: N passed, N failed" at the end, and closes the workbench.
 */
public class Probe implements IStartup {

	private static final String PROJECT = "Shop";
	private static final String MODEL = "src/main/resources/models/model.wtf";
	/**
	 * The marker line in the wizard's model that check replaces with class definitions.
	 */
	private static final String PLACE = "# Insert domainmodels here #";
	/**
	 * Two classes, where Order refers to the declared Article; assist later looks for "article : "
	 * in this text.
	 */
	private static final String CLASSES = "Article : class = { title : String; price : Integer; (title : String); };\n"
			+ "\t\t\tOrder : class = { article : Article; (article : Article); };";
	/**
	 * Same as CLASSES except that Order refers to Artikel and Customer, neither of which is
	 * declared, which gives the two errors that check and build report.
	 */
	private static final String TWO_ERRORS = "Article : class = { title : String; price : Integer; (title : String); };\n"
			+ "\t\t\tOrder : class = { article : Artikel; buyer : Customer; };";

	/**
	 * Captured once and used for syncExec, asyncExec, the shell list and the screen bounds.
	 */
	private final Display display = PlatformUI.getWorkbench().getDisplay();
	private int passed;
	private int failed;
	/**
	 * Model file as the wizard wrote it; stays null if the wizard step fails, and check then
	 * throws a NullPointerException when it calls replace.
	 */
	private String wizardModel;

	@Override
	public void earlyStartup() {
		// Order matters: colours opens the editor that assist then uses as the active editor, and
		// screenshot captures the Problems view while the markers from the two-error build are
		// still present, before fixed replaces them.
		step("wizard", this::wizard);
		step("colours", this::colours);
		step("assist", this::assist);
		step("check", () -> check(TWO_ERRORS, () -> command("de.raldatia.wtf.tooling.commands.check")));
		step("build", () -> check(TWO_ERRORS, () -> build(IncrementalProjectBuilder.FULL_BUILD)));
		step("screenshot", this::screenshot);
		step("fixed", () -> check(CLASSES, () -> build(IncrementalProjectBuilder.INCREMENTAL_BUILD)));
		step("builder", this::builder);
		System.out.println("driver: " + passed + " passed, " + failed + " failed");
		// asyncExec queues the close on the UI thread without blocking this thread, after the
		// summary line has been printed.
		display.asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	/**
	 * Catching Throwable rather than only Exception keeps a failing step, even one that throws an
	 * Error, from stopping the run; either the step's result or the exception text becomes its
	 * output line.
	 */
	private void step(String name, Callable<String> step) {
		String line;
		try {
			line = step.call();
			passed++;
		} catch (Throwable e) {
			e.printStackTrace();
			line = "FAILED " + e;
			failed++;
		}
		System.out.println("driver " + name + ": " + line);
	}

	/** Fills the wizard's page as a user would, finishes it and lists what it made. */
	private String wizard() throws Exception {
		// Auto-building is switched off, so the builder runs only when check, build or the builder
		// commands trigger it.
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(false);
		ResourcesPlugin.getWorkspace().setDescription(description);
		return ui(() -> {
			// The workbench shell is stretched over the whole display, so the later screenshot
			// shows it at full size.
			window().getShell().setBounds(display.getBounds());
			INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
					.findWizard("de.raldatia.wtf.tooling.wizard.ProjectWizard").createWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog dialog = new WizardDialog(window().getShell(), wizard);
			// create builds the dialog's controls, so the first page's control exists for type to
			// search.
			dialog.create();
			Composite page = (Composite) wizard.getPages()[0].getControl();
			type(page, "Project name", PROJECT);
			type(page, "Project Group Name", "com>example>shop");
			type(page, "Oracle Database Host", "dbhost");
			type(page, "Oracle Database Port", "1522");
			type(page, "Username", "shop");
			type(page, "Password", "secret");
			// canFinish is read after every field is filled, so it reports whether the page
			// accepted the typed values; performFinish is called either way.
			boolean finish = wizard.canFinish();
			wizard.performFinish();
			dialog.close();
			List<String> made = new ArrayList<>();
			// The project itself is visited first, with an empty relative path shown as "/", and
			// subList(1, ...) below drops it; folders get a trailing slash.
			project().accept(r -> made.add(r.getProjectRelativePath() + (r.getType() == IResource.FILE ? "" : "/")));
			wizardModel = read(MODEL);
			// "#.*\n" removes each comment line together with its line break, and the remaining
			// line breaks become spaces.
			return "finish enabled=" + finish + " natures=" + Arrays.toString(project().getDescription().getNatureIds())
					+ " created=" + made.subList(1, made.size()) + " oracledb.properties={"
					+ read("src/main/resources/config/oracledb.properties").replaceAll("#.*\n", "").replace('\n', ' ')
					+ "}";
		});
	}

	/** Puts classes into the wizard's model, checks it, opens it with the WTF editor and reads the colours. */
	private String colours() throws Exception {
		// The check command runs before the editor opens, so the file already holds CLASSES,
		// including its user type Article, when the colours are read.
		check(CLASSES, () -> command("de.raldatia.wtf.tooling.commands.check"));
		return ui(() -> {
			ITextEditor editor = (ITextEditor) IDE.openEditor(window().getActivePage(), project().getFile(MODEL),
					"de.raldatia.wtf.tooling.editor.WTFEditor");
			StyledText text = (StyledText) editor.getAdapter(Control.class);
			String all = text.getText();
			// lastIndexOf picks the Article inside "(article : Article)", a use of the user type
			// rather than its declaration; the lowercase "article" does not match.
			return editor.getClass().getName() + " keyword " + style(text, all.indexOf("class")) + ", base type "
					+ style(text, all.indexOf("String")) + ", user type " + style(text, all.lastIndexOf("Article"));
		});
	}

	/** Asks the content assistant right after "article : " and reads the popup's proposals. */
	private String assist() throws Exception {
		return ui(() -> {
			ITextEditor editor = (ITextEditor) window().getActivePage().getActiveEditor();
			StyledText text = (StyledText) editor.getAdapter(Control.class);
			// The caret goes right after the first "article : ", where Order's attribute type
			// begins; the offset is that index plus the 10 characters of "article : ".
			int offset = text.getText().indexOf("article : ") + "article : ".length();
			editor.selectAndReveal(offset, 0);
			editor.getAdapter(ITextOperationTarget.class).doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
			List<String> proposals = new ArrayList<>();
			// The proposals popup is taken to be any visible shell other than the workbench window
			// that contains a table; each such shell is closed once it has been read.
			for (Shell shell : display.getShells()) {
				Table table = find(shell, Table.class);
				if (shell.isVisible() && table != null && shell != window().getShell()) {
					for (TableItem item : table.getItems()) {
						proposals.add(item.getText());
					}
					shell.close();
				}
			}
			return "at offset " + offset + ": " + proposals;
		});
	}

	/** Writes the model, runs the action and returns the markers on the model and the console's text. */
	private String check(String classes, Callable<?> action) throws Exception {
		IFile model = project().getFile(MODEL);
		// Each call rebuilds the file from the wizard's text with only the marker line replaced,
		// so one check does not carry over into the next; force is true and keepHistory is false.
		model.setContents(new ByteArrayInputStream(wizardModel.replace(PLACE, classes).getBytes()), true, false, null);
		action.call();
		// A fixed one-second pause gives work started by the action time to finish before markers
		// and console are read.
		Thread.sleep(1000);
		List<String> markers = new ArrayList<>();
		IMarker[] found = model.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		// Markers are ordered by their start offset, with 0 when it is missing, so the output
		// order does not depend on the order findMarkers returns.
		Arrays.sort(found, (a, b) -> a.getAttribute(IMarker.CHAR_START, 0) - b.getAttribute(IMarker.CHAR_START, 0));
		for (IMarker m : found) {
			markers.add(m.getType() + " line " + m.getAttribute(IMarker.LINE_NUMBER) + " offset "
					+ m.getAttribute(IMarker.CHAR_START) + "-" + m.getAttribute(IMarker.CHAR_END) + " '"
					+ m.getAttribute(IMarker.MESSAGE) + "'");
		}
		// The console is read on the UI thread, and its line breaks become " / " to keep the
		// step's output on one line.
		return "markers " + markers + " console '" + ui(this::console).trim().replace("\n", " / ") + "'";
	}

	/** Removes and adds the builder through their commands, with the project selected. */
	private String builder() throws Exception {
		// Both commands run with the project as the current selection (see command), and the build
		// spec is listed after each one.
		command("de.raldatia.wtf.tooling.commands.removeBuilder");
		String removed = buildSpec();
		command("de.raldatia.wtf.tooling.commands.addBuilder");
		return "after remove " + removed + ", after add " + buildSpec();
	}

	private String screenshot() throws Exception {
		// The Problems view is brought up and given a second before the capture, so the markers
		// left by the build step are in the image.
		ui(() -> window().getActivePage().showView(IPageLayout.ID_PROBLEM_VIEW));
		Thread.sleep(1000);
		return ui(() -> {
			// The whole display is copied, not only the workbench window; the GC and the Image are
			// disposed because SWT does not free them through garbage collection.
			Image image = new Image(display, display.getBounds());
			GC gc = new GC(display);
			gc.copyArea(image, 0, 0);
			gc.dispose();
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { image.getImageData() };
			// Output directory comes from the system property wtf.host.out, defaulting to the
			// working directory.
			String file = System.getProperty("wtf.host.out", ".") + "/workbench.png";
			loader.save(file, SWT.IMAGE_PNG);
			image.dispose();
			return file;
		});
	}

	private Object command(String id) throws Exception {
		return ui(() -> {
			IHandlerService handlers = window().getService(IHandlerService.class);
			// A snapshot of the current evaluation context gets the project as its current
			// selection, so the handler sees the project as if the user had selected it.
			IEvaluationContext context = handlers.createContextSnapshot(false);
			context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(project()));
			ParameterizedCommand command = new ParameterizedCommand(
					window().getService(ICommandService.class).getCommand(id), null);
			return handlers.executeCommandInContext(command, null, context);
		});
	}

	/** Runs the WTF builder alone (the Java builder has no Maven classpath here). */
	private Object build(int kind) throws Exception {
		// Only the builder named here runs; kind is FULL_BUILD or INCREMENTAL_BUILD, as chosen in
		// earlyStartup.
		project().build(kind, "de.raldatia.wtf.tooling.builders.WTFProjectBuilder", null, null);
		// null is returned only so that build can serve as the action passed to check.
		return null;
	}

	private String console() {
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			// The console is found by its name, and if none has that name a placeholder text is
			// reported instead of a failure.
			if (console.getName().equals("WTFEditorConsole")) {
				return ((TextConsole) console).getDocument().get();
			}
		}
		return "(no WTFEditorConsole)";
	}

	private String buildSpec() throws Exception {
		List<String> names = new ArrayList<>();
		for (ICommand command : project().getDescription().getBuildSpec()) {
			names.add(command.getBuilderName());
		}
		return names.toString();
	}

	/**
	 * Returns the word at offset (letters up to the first non-letter), its foreground RGB or
	 * "default", and a font style; any style that is not NORMAL and has no BOLD bit is reported as
	 * italic, and BOLD|ITALIC is reported as bold.
	 */
	private static String style(StyledText text, int offset) {
		StyleRange range = text.getStyleRangeAtOffset(offset);
		String font = range == null || range.fontStyle == SWT.NORMAL ? "normal"
				: (range.fontStyle & SWT.BOLD) != 0 ? "bold" : "italic";
		return "'" + text.getText().substring(offset).split("[^A-Za-z]")[0] + "' "
				+ (range == null || range.foreground == null ? "default" : range.foreground.getRGB()) + " " + font;
	}

	/** Sets a field of the page, found by the label before it, and releases a key as typing does. */
	private static void type(Composite page, String label, String value) {
		// Searches depth-first; a label matches when its text, with mnemonic ampersands removed,
		// starts with the given label and its next sibling is a text field, and every such field
		// is filled, not just the first.
		Control[] children = page.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Composite) {
				type((Composite) children[i], label, value);
			} else if (children[i] instanceof Label && ((Label) children[i]).getText().replace("&", "").startsWith(label)
					&& i + 1 < children.length && children[i + 1] instanceof Text) {
				((Text) children[i + 1]).setText(value);
				// setText sends no key events, so a KeyUp is sent for listeners that react to
				// typing.
				children[i + 1].notifyListeners(SWT.KeyUp, new Event());
			}
		}
	}

	/**
	 * Depth-first; returns the control itself or the first descendant of the given type, or null
	 * if there is none.
	 */
	private static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A handle that exists before the wizard creates the project of this name.
	 */
	private static IProject project() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
	}

	private static String read(String path) throws Exception {
		// Decodes with the platform default charset; getContents throws a CoreException if the
		// file does not exist.
		return new String(project().getFile(path).getContents().readAllBytes());
	}

	private static IWorkbenchWindow window() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	/** Runs the call on the UI thread and hands back its result or its exception. */
	private <V> V ui(Callable<V> call) throws Exception {
		// Slot 0 holds the result and slot 1 the throwable, because the lambda cannot assign local
		// variables.
		Object[] result = new Object[2];
		display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		if (result[1] != null) {
			// Exceptions are rethrown as they are; Errors and other throwables are wrapped in a
			// RuntimeException.
			throw result[1] instanceof Exception ? (Exception) result[1] : new RuntimeException((Throwable) result[1]);
		}
		@SuppressWarnings("unchecked")
		V value = (V) result[0];
		return value;
	}
}
