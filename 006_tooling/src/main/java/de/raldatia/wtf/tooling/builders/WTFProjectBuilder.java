/*
 * Eclipse builder that runs the model check again whenever a build may involve WTF files. Any
 * build kind other than incremental always runs the check. An incremental build runs it only if a
 * .wtf file appears anywhere in the resource delta, or if no delta is available.
 */
package de.raldatia.wtf.tooling.builders;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class WTFProjectBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = "de.raldatia.wtf.tooling.builders.WTFProjectBuilder";

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		if (kind == IncrementalProjectBuilder.INCREMENTAL_BUILD) {
			if (this.hasWtfModelChanged()) {
				this.build();
			}
		} else {
			this.build();
		}

		// Returning null asks Eclipse for no deltas of other projects on the next build.
		return null;
	}

	private void build() {
		new CheckCommand(this.getProject()).execute();
	}

	private boolean hasWtfModelChanged() {
		IResourceDelta delta = this.getDelta(this.getProject());
		// A null delta means Eclipse has no change information for the project, so the check runs
		// anyway.
		return delta == null || this.containsWtfChange(delta);
	}

	// Model files live in nested folders, so the whole delta tree is searched.
	private boolean containsWtfChange(IResourceDelta delta) {
		for (IResourceDelta resourceDelta : delta.getAffectedChildren()) {
			if ("wtf".equals(resourceDelta.getResource().getFileExtension())
					|| this.containsWtfChange(resourceDelta)) {
				return true;
			}
		}

		return false;
	}

}
