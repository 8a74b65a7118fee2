package de.raldatia.wtf.context.core;

/**
 * Interface representing an observable event. Implemented by classes that
 * represent events that trigger the observer-pattern (like method calls and
 * field-variable changes).
 */
public interface ObserverEvent {
	//intentionally left blank
}
