/*
 * Provides the single Int primitive type and links it to its matching primitive class. Both
 * objects are created lazily behind synchronized accessors, and each returns the same object on
 * every call.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitorReturn;

/**
 * Single integer type named Int.
 */
public final class GenIntegerType extends GenPrimitiveType {

  private static GenIntegerType instance = null;

  /**
   * Filled only by getCorrespondingClass, not by the constructor. The GenIntegerClass constructor
   * calls GenIntegerType.getInstance(), so creating the class inside this constructor would
   * recurse while instance is still null.
   */
  private static GenIntegerClass correspondingClass = null;

  private static final String INTEGER_TYPE_NAME = "Int";

  private GenIntegerType() {
    super(INTEGER_TYPE_NAME);
  }

  /**
   * Synchronized so that the null check and the assignment happen together; the first call creates
   * the object.
   */
  public static synchronized GenIntegerType getInstance() {
    if (instance == null) {
      instance = new GenIntegerType();
    }
    return instance;
  }

  /**
   * Example: BASE_PACKAGE plus Int gives de.raldatia.wtf.context.model.Int.
   */
  @Override
  public String getFullyQualifiedTypeName() {
    return BASE_PACKAGE + this.getName();
  }

  /**
   * Caches the integer class on first call; every later call returns the same instance.
   */
  public static synchronized GenIntegerClass getCorrespondingClass() {
    if (correspondingClass == null) {
      correspondingClass = GenIntegerClass.getInstance();
    }
    return correspondingClass;
  }

  @Override
  public void accept(GenPrimitiveTypeVisitor visitor) {
    visitor.handle(this);
  }

  @Override
  public <X> X accept(GenPrimitiveTypeVisitorReturn<X> visitor) {
    return visitor.handle(this);
  }

}
