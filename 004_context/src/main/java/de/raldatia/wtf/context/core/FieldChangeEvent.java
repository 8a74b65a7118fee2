/*
 * Observer event telling which field changed and the value it now holds, both fixed once in the
 * constructor.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.model.Anything;

public class FieldChangeEvent implements ObserverEvent {

	private final String fieldName;
	private final Anything newValue;

	public FieldChangeEvent(String fieldName, Anything newValue) {
		this.fieldName = fieldName;
		this.newValue = newValue;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public Anything getNewValue() {
		return this.newValue;
	}

}
