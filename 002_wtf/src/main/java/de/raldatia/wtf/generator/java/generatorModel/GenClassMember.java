package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenerationModelItemVisitor;

/**
 * Base of the members of a generated class, its attributes and its operations.
 */
public abstract class GenClassMember extends GenerationModelItem {

	/**
	 * Only the name goes up to GenerationModelItem; everything else a member has is held by
	 * subclasses.
	 */
	protected GenClassMember(final String name) {
		super(name);
	}

	/**
	 * Dispatches as a class member, so general model visitors see attributes and operations
	 * through this one handler.
	 */
	@Override
	public void accept(final GenerationModelItemVisitor visitor) {
		visitor.handle(this);
	}

}
