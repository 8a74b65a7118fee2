/*
 * Base for contexts backed by an object facade; it keeps the facade and the type manager taken
 * from it at construction, for subclasses to use.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.persistence.facade.ObjectFacade;
import de.raldatia.wtf.persistence.facade.TypeManager;

public abstract class ContextWithDatabaseAccess extends Context {
	
	protected final TypeManager typeManager;
	protected final ObjectFacade objectFacade;

	protected ContextWithDatabaseAccess(ObjectFacade objectFacade) {
		this.objectFacade = objectFacade;
		this.typeManager = this.objectFacade.getTypeManager();
	}

}
