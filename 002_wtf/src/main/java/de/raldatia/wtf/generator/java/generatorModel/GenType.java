/*
 * Base for all model types. Every type provides a plain fully qualified name and one with generic
 * arguments, and three visitor dispatches. A GenerationModelItem visitor receives any subtype
 * through the handle overload for GenType.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenerationModelItemVisitor;

public abstract class GenType extends GenerationModelItem {

  protected GenType(String name) {
    super(name);
  }

  public abstract String getFullyQualifiedTypeName();

  public abstract String getFullyQualifiedTypeNameWithGenericArguments();

  public abstract void accept(GenTypeVisitor visitor);

  public abstract <X> X accept(GenTypeVisitorReturn<X> visitor);

  public abstract <Y extends Exception> void accept(GenTypeVisitorException<Y> visitor) throws Y;

  @Override
  public void accept(GenerationModelItemVisitor visitor) {
    visitor.handle(this);
  }

}
