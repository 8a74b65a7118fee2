/*
 * Provides the Str primitive type as a lazily created singleton, with its fully qualified name
 * under BASE_PACKAGE. It also links to the matching GenStringClass singleton. Both getters
 * synchronize on the class, so creation happens once even with concurrent callers.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitorReturn;

public final class GenStringType extends GenPrimitiveType {

  private static GenStringType instance = null;

  private static GenStringClass correspondingClass = null;

  private static final String STRING_TYPE_NAME = "Str";

  private GenStringType() {
    super(STRING_TYPE_NAME);
  }

  public static synchronized GenStringType getInstance() {
    if (instance == null) {
      instance = new GenStringType();
    }
    return instance;
  }

  /**
   * Example: BASE_PACKAGE plus Str gives de.raldatia.wtf.context.model.Str.
   */
  @Override
  public String getFullyQualifiedTypeName() {
    return BASE_PACKAGE + this.getName();
  }

  /**
   * Caches the GenStringClass singleton on first call. Later calls return the same cached object.
   */
  public static synchronized GenStringClass getCorrespondingClass() {
    if (correspondingClass == null) {
      correspondingClass = GenStringClass.getInstance();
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
