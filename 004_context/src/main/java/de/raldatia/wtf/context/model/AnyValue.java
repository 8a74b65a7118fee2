/*
 * Class with no members that implements the Anything interface.
 */
package de.raldatia.wtf.context.model;

public class AnyValue implements Anything {

}
