/*
 * Handles the check click: for the Java project the base handler supplies, it runs a new
 * CheckCommand on that project's workspace resource.
 */
package de.raldatia.wtf.tooling.commands;

import de.raldatia.wtf.tooling.builders.CheckCommand;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jdt.core.IJavaProject;

public class ClickCheckHandler extends AbstractWTFClickHandler {

	@Override
	protected void executeTransitive(ExecutionEvent event, IJavaProject javaProject) throws ExecutionException {
		new CheckCommand(javaProject.getProject()).execute();
	}
	

}
