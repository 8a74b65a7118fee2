/*
 * Command handler that removes the WTF project builder from the selected project's build
 * specification. It resolves the project through AddWTFBuilder.getProject and copies the build
 * commands into a list. It then drops every entry whose builder name equals
 * WTFProjectBuilder.BUILDER_ID and writes the remaining commands back to the project.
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
import org.eclipse.core.runtime.CoreException;

public class RemoveWTFBuilder extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IProject project = AddWTFBuilder.getProject(event);

		if (project != null) {
			try {
				IProjectDescription description = project.getDescription();
				List<ICommand> commands = new ArrayList<ICommand>();
				commands.addAll(Arrays.asList(description.getBuildSpec()));
				// The loop runs over the original array rather than the list, so removing entries
				// does not disturb the iteration.
				for (ICommand command : description.getBuildSpec()) {
					if (WTFProjectBuilder.BUILDER_ID.equals(command.getBuilderName())) {
						commands.remove(command);
					}
				}
				description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
				project.setDescription(description, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

}
