/*
 * Gives a checked exception IAnyType behaviour by delegating to one AnyType built from the
 * UserObject passed to the constructor. Every method passes its call to that delegate unchanged:
 * reading and replacing the object, notifying observers of an event, and getting or setting the
 * valid set. The exception's state therefore lives entirely in the delegate.
 */
package de.raldatia.wtf.context.model;

import de.raldatia.wtf.context.core.ObserverEvent;
import de.raldatia.wtf.persistence.meta.UserObject;

import java.util.HashSet;

public abstract class AbstractExceptionLayer extends Exception implements IAnyType {
	/**
	 * Final, so setObject changes the object held inside this delegate rather than replacing the
	 * delegate.
	 */
	private final AnyType $anyType;
	public AbstractExceptionLayer(final UserObject userObject) {
		$anyType = new AnyType(userObject);
	}
	/**
	 * get the current UserObject in the datamode.
	 * 
	 * @return the current UserObject
	 */
	public UserObject getObject() {
		return $anyType.getObject();
	}

	public void notifyObservers(ObserverEvent event) {
		$anyType.notifyObservers(event);
	}

	
	public void setObject(final UserObject hObject) {
		$anyType.setObject(hObject);
	}

	/**
	 * The set of loaded field signatures is the wrapped AnyType's.
	 */
	public HashSet ajc$interFieldGet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid() {
		return $anyType.ajc$interFieldGet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid();
	}

	public void ajc$interFieldSet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(final HashSet value) {
		$anyType.ajc$interFieldSet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(value);
	}
}
