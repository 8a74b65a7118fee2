/*
 * Base for model classes that stand for a primitive model type. Each instance takes its class name
 * from the GenPrimitiveType it is built on. All instances are given the same static operation and
 * interface collections, the same package, an empty comment and an empty non-generated part. The
 * type stays reachable through getType. The three accept overloads dispatch with the static type
 * GenPrimitiveClass, so subclasses that do not override them, such as GenStringClass, reach class
 * visitors through the same handle overload.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorReturn;

import java.util.Collection;
import java.util.Vector;

public abstract class GenPrimitiveClass extends GenClass {

  private final GenPrimitiveType instanceOf;

  /**
   * A single static collection passed to every subclass instance, not one per class.
   */
  private static final Collection<GenJavaOperation> OPERATIONS = new Vector<GenJavaOperation>();

  private static final Collection<GenInterfaceClass> IMPLEMENT = new Vector<GenInterfaceClass>();

  /**
   * Nested qualified packages spell de.raldatia.wtf.context.model, the same package as BASE_PACKAGE
   * without its trailing dot.
   */
  private static final GenPackage PACKAG = GenQualifiedPackage.create(
                                                                      GenUnqualifiedPackage.create("de"), GenQualifiedPackage.create(
                                                                                                                                     GenUnqualifiedPackage.create("raldatia"), GenQualifiedPackage.create(
                                                                                                                                                                                                      GenUnqualifiedPackage.create("wtf"), GenQualifiedPackage.create(
                                                                                                                                                                                                                                                                      GenUnqualifiedPackage.create("context"),
                                                                                                                                                                                                                                                                      GenUnqualifiedPackage.create("model")))));

  private static final GenComment COMMENT = GenComment.create("");

  private static final String NON_GENERATED_PART = "";

  protected GenPrimitiveClass(GenPrimitiveType instanceOf) {
    // Example: built on GenStringType, the class is named Str in the shared package.
    super(instanceOf.getName(), OPERATIONS, IMPLEMENT, PACKAG, COMMENT, NON_GENERATED_PART);
    this.instanceOf = instanceOf;
  }

  public GenPrimitiveType getType() {
    return this.instanceOf;
  }

  @Override
  public void accept(GenClassVisitor visitor) {
    visitor.handle(this);
  }

  @Override
  public <X> X accept(GenClassVisitorReturn<X> visitor) {
    return visitor.handle(this);
  }

  @Override
  public <X extends Exception> void accept(GenClassVisitorException<X> visitor) throws X {
    visitor.handle(this);
  }

}
