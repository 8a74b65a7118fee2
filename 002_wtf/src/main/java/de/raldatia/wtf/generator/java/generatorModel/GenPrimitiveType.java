/*
 * Base for primitive model types that live under BASE_PACKAGE. They carry no generic arguments, so
 * the generic-aware name equals the fully qualified name. Subclasses add dispatch to
 * primitive-type visitors, while GenType visitors are served here.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;

public abstract class GenPrimitiveType extends GenType {

  /**
   * The trailing dot lets subclasses append their simple name directly, as GenStringType does.
   */
  public static final String BASE_PACKAGE = "de.raldatia.wtf.context.model.";

  protected GenPrimitiveType(String name) {
    super(name);
  }

  @Override
  public String getFullyQualifiedTypeNameWithGenericArguments() {
    return this.getFullyQualifiedTypeName();
  }

  public abstract void accept(GenPrimitiveTypeVisitor visitor);

  public abstract <X> X accept(GenPrimitiveTypeVisitorReturn<X> visitor);

  @Override
  public void accept(GenTypeVisitor visitor) {
    visitor.handle(this);
  }

  @Override
  public <X> X accept(GenTypeVisitorReturn<X> visitor) {
    return visitor.handle(this);
  }

  @Override
  public <X extends Exception> void accept(GenTypeVisitorException<X> visitor) throws X {
    visitor.handle(this);
  }

}
