/*
 * Holds the one class model for the Str primitive type, created lazily under a class-level lock.
 */
package de.raldatia.wtf.generator.java.generatorModel;

public final class GenStringClass extends GenPrimitiveClass {

  private static GenStringClass instance = null;

  private GenStringClass() {
    // Builds on the GenStringType singleton, which names the class Str.
    super(GenStringType.getInstance());
  }

  public static synchronized GenStringClass getInstance() {
    if (instance == null) {
      instance = new GenStringClass();
    }
    return instance;
  }

}
