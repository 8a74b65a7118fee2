/*
 * Base for factories that turn a persisted object into its model-level Anything wrapper.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.model.Anything;

public abstract class ObjectFactory {
	
	  public abstract Anything createObject(de.raldatia.wtf.persistence.meta.Object object);

}
