/*
 * Declares the contract for a persistent model value: access to its backing UserObject, observer
 * notification, and a getter and setter pair for a HashSet named valid.
 */
package de.raldatia.wtf.context.model;

import de.raldatia.wtf.context.core.ObserverEvent;
import de.raldatia.wtf.persistence.meta.UserObject;

import java.util.HashSet;

public interface IAnyType extends Anything {
	public abstract UserObject getObject();

	public abstract void notifyObservers(ObserverEvent e);

	public abstract void setObject(UserObject object);

	public abstract HashSet ajc$interFieldGet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid();

	public abstract void ajc$interFieldSet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(HashSet value);
}
