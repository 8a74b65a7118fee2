/*
 * Interface with no members; the aspect's field pointcuts match fields typed Anything or a
 * subtype.
 */
package de.raldatia.wtf.context.model;

public interface Anything {

}
