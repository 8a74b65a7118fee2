package de.raldatia.wtf.generator.java.generatorModel;

/**
 * Lazily created single integer class, built from the single integer type.
 */
public final class GenIntegerClass extends GenPrimitiveClass {

  private static GenIntegerClass instance = null;

  private GenIntegerClass() {
    // Calls GenIntegerType.getInstance, so the first use of either creates both singletons.
    super(GenIntegerType.getInstance());
  }

  public static synchronized GenIntegerClass getInstance() {
    if (instance == null) {
      instance = new GenIntegerClass();
    }
    return instance;
  }

}
