package de.raldatia.wtf.tooling.commands;

import de.raldatia.wtf.tooling.builders.AddWTFBuilder;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Base of the menu handlers: resolves the clicked selection to its Java project and hands it to
 * the subclass. Nothing happens if no project is selected.
 */
public abstract class AbstractWTFClickHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Same selection rules as AddWTFBuilder, so both commands act on the same project.
		IProject project = AddWTFBuilder.getProject(event);
		if (project != null) {
			executeTransitive(event, JavaCore.create(project));
		}
		return null;
	}

	/**
	 * Called only when a project was found; whatever it does, execute returns null.
	 */
	protected abstract void executeTransitive(ExecutionEvent event, IJavaProject javaProject)
			throws ExecutionException;
}
