/*
 * Adds the WTF builder to the build spec of the project picked by the command's selection.
 * getProject turns that selection into a project and is also used by the click handlers of the
 * commands package.
 */
package de.raldatia.wtf.tooling.builders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler that appends the WTF builder to the build spec of the selected project, unless it is
 * there already.
 */
public class AddWTFBuilder extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IProject project = getProject(event);

		// A selection that resolves to no project leaves everything unchanged.
		if (project != null) {
			try {
				IProjectDescription description = project.getDescription();
				List<ICommand> commands = new ArrayList<ICommand>();
				// The build spec array is copied into a list so that a command can be appended to
				// it.
				commands.addAll(Arrays.asList(description.getBuildSpec()));
				for (ICommand command : commands) {
					// If the builder is already listed, the description is left untouched, so
					// running the command again adds nothing.
					if (WTFProjectBuilder.BUILDER_ID.equals(command.getBuilderName())) {
						return null;
					}
				}
				ICommand builderCommand = description.newCommand();
				builderCommand.setBuilderName(WTFProjectBuilder.BUILDER_ID);
				commands.add(builderCommand);
				// The builder goes last, after any existing builders, and takes effect only once
				// the changed description is set on the project.
				description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
				project.setDescription(description, null);
			} catch (CoreException e) {
				// Failures to read or write the description are only printed; the handler returns
				// null either way.
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * The project of the first selected element (a project, a Java element or any resource), or
	 * null if nothing such is selected.
	 */
	public static IProject getProject(ExecutionEvent event) {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (!(selection instanceof IStructuredSelection)) {
			return null;
		}
		Object element = ((IStructuredSelection) selection).getFirstElement();
		// Java elements are resolved through their Java project; any other element is adapted to
		// IResource, and one that does not adapt yields null.
		if (element instanceof IJavaElement) {
			return ((IJavaElement) element).getJavaProject().getProject();
		}
		IResource resource = Adapters.adapt(element, IResource.class);
		return resource == null ? null : resource.getProject();
	}
}
