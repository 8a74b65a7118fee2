/*
 * Base class for commands that work on a project's WTF model files. It finds those files, keeps
 * the outcome of the last run and turns check errors into editor markers or console output. A new
 * command starts with a NotExecutedResult, and subclasses implement execute and replace the result
 * through setResult. findModelResources looks only directly inside src/main/resources/models. The
 * reactOn methods and clear delegate to MarkerWriter and ConsoleWriter.
 */
package de.raldatia.wtf.tooling.builders;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.editor.CheckException;
import de.raldatia.wtf.common.exception.editor.CheckExceptionVisitor;
import de.raldatia.wtf.common.exception.editor.GeneralCheckException;
import de.raldatia.wtf.common.exception.editor.MarkableCheckException;
import de.raldatia.wtf.common.exception.editor.MultipleCheckExceptions;
import de.raldatia.wtf.tooling.builders.result.AbstractCommandResult;
import de.raldatia.wtf.tooling.builders.result.NotExecutedResult;
import de.raldatia.wtf.tooling.editor.ConsoleWriter;
import de.raldatia.wtf.tooling.editor.MarkerWriter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public abstract class IntegrationCommand {

	/**
	 * Written without a leading dot, because getFileExtension returns the extension that way.
	 */
	private static final String wtfFileExtension = "wtf";
	private static final String relativeModelFolderPath = "src/main/resources/models";

	private final IProject project;
	/**
	 * Holds the outcome of the most recent run; subclasses read it back after setting it.
	 */
	private AbstractCommandResult<Model> result;

	protected IProject getProject() {
		return this.project;
	}
	
	protected AbstractCommandResult<Model> getResult() {
		return this.result;
	}
	
	protected void setResult(AbstractCommandResult<Model> result) {
		this.result = result;
	}

	public IntegrationCommand(IProject project) {
		this.setResult(new NotExecutedResult<Model>());
		this.project = project;
	}

	public abstract void execute();

	/**
	 * Returns an empty collection when the path is missing, is not a folder or cannot be listed.
	 * Subfolders are not searched, because only direct members are checked.
	 */
	protected Collection<IResource> findModelResources() {
		Vector<IResource> resources = new Vector<IResource>();
		IResource modelsFolder = this.project.findMember(relativeModelFolderPath);
		if (modelsFolder instanceof IFolder) {
			try {
				for (IResource member : ((IFolder) modelsFolder).members()) {
					if (wtfFileExtension.equals(member.getFileExtension())) {
						resources.add(member);
					}
				}
				return resources;
			} catch (CoreException e) {
				return resources;
			}
		} else {
			return resources;
		}
	}

	/**
	 * Prints each contained message to the console and creates no markers.
	 */
	protected void reactOnExceptionsSimple(MultipleCheckExceptions e) {
		Iterator<CheckException> i = e.iterator();

		while (i.hasNext()) {
			CheckException current = i.next();

			ConsoleWriter.println(current.getMessage());
		}
	}

	protected void reactOnExceptions(IResource file, MultipleCheckExceptions e) {
		Iterator<CheckException> i = e.iterator();

		while (i.hasNext()) {
			CheckException current = i.next();

			// The visitor dispatches on the concrete exception type: markable exceptions carry
			// start and end positions for a positioned error marker, and general ones get an
			// unknown-error marker on the file.
			current.accept(new CheckExceptionVisitor() {

				@Override
				public void handle(GeneralCheckException exception) {
					MarkerWriter.writeUnknownErrorMarker(file, e.getMessage());
				}

				@Override
				public void handle(MarkableCheckException markableCheckException) {
					MarkerWriter.writeErrorMarker(file, markableCheckException.getStartPosition().getLineNumber(),
							markableCheckException.getStartPosition().getPosition(),
							markableCheckException.getEndPos().getPosition(),
							markableCheckException.getDescription(),
							markableCheckException.getMarker());
				}
			});
		}
	}

	protected void reactOnUnknownException(IResource file, Exception e) {
		MarkerWriter.writeUnknownErrorMarker(file, e.getMessage());
	}

	/**
	 * Removes parser markers on the file and empties the console, so each run starts without
	 * earlier output.
	 */
	protected void clear(IResource file) {
		MarkerWriter.releaseAllParserMarkersOnFile(file);
		ConsoleWriter.clearConsole();
	}
}
