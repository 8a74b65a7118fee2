package de.raldatia.wtf.context.model;

import de.raldatia.wtf.context.core.ObserverEvent;
import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.persistence.meta.UserObject;

import java.util.HashSet;

/**
 * Base of all persistent model classes. Each instance stands for one user object of the store;
 * its fields are stored and loaded by AnyTypeDbAspect under "<class name>.<field>".
 */
public class AnyType implements IAnyType {

	/**
	 * This is the user object of the store that this instance stands for.
	 */
	private UserObject object;
	/**
	 * Signatures of the fields already loaded or assigned; AnyTypeDbAspect reads and fills it.
	 */
	private transient HashSet<String> valid = new HashSet<String>();

	/**
	 * Creates a new persistent object in the current context, of the type named by the runtime
	 * class. The after advice on IAnyType.new() in AnyTypeDbAspect does not reach this
	 * constructor, so it creates the object itself, as Service does.
	 */
	public AnyType() {
		// The name of the runtime class is used, so a subclass creates an object of its own type.
		// This needs a context set for the current thread.
		this.object = TransactionManager.getContext().create(this.getClass().getName());
	}

	/**
	 * Hull for an object already stored: nothing is created.
	 */
	public AnyType(final UserObject userObject) {
		this.object = userObject;
	}

	@Override
	public UserObject getObject() {
		return this.object;
	}

	@Override
	public void setObject(final UserObject object) {
		this.object = object;
	}

	/**
	 * Nothing registers observers on a model object, so there is none to notify.
	 */
	@Override
	public void notifyObservers(final ObserverEvent event) {
	}

	/**
	 * These names follow AspectJ's inter-type scheme for AnyTypeDbAspect's field valid on
	 * IAnyType. Renaming them breaks the aspect.
	 */
	@Override
	public HashSet ajc$interFieldGet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid() {
		return this.valid;
	}

	@Override
	public void ajc$interFieldSet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(final HashSet value) {
		this.valid = value;
	}
}
