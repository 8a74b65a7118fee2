package de.raldatia.wtf.stubs.natures;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Stand-in, not the real thing: the nature class of the AspectJ and Maven natures declared in plugin.xml. It
 * adds no builder and changes nothing; it only lets a project carry these nature ids.
 */
public class StandInNature implements IProjectNature {

	private IProject project;

	/**
	 * The real AspectJ and Maven natures add their builders here.
	 */
	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
