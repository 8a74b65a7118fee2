package de.raldatia.wtf.generator.java.generatorModel;

/**
 * Package names are built immutably: addName and addPackage return a new package and leave this
 * one unchanged.
 */
public abstract class GenPackage {

  protected GenPackage() {
    // nothing to be done here
  }

  /**
   * Add the given name as the (virtually) rightmost unqualified package of this GenPackage.
   * @param name new package name
   * @return new GenPackage containing the added name
   */
  public abstract GenPackage addName(String name);

  /**
   * Get a String containing this GenPackage separated by dots.
   * @return qualified package name
   */
  @Override
  public abstract String toString();

  /**
   * Return a new GenPackage containing this and the given GenPackage
   * with the given GenPackage appended as the (virtually) rightmost part of this
   * @param packag Package to add
   * @return combined package
   */
  public abstract GenPackage addPackage(GenPackage packag);

  /**
   * Returns an independent copy; the qualified form copies each part recursively.
   */
  public abstract GenPackage copy();

}
