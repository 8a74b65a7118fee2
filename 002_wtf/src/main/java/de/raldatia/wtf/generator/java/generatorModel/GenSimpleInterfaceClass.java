/*
 * Concrete interface model built only through create, which passes name, operations, extended
 * interfaces, package, comment and non-generated part unchanged to GenInterfaceClass. It adds no
 * state of its own. Each of the three accept overloads hands this object to a plain, a returning
 * or an exception-throwing interface-class visitor.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorReturn;

import java.util.Collection;

public final class GenSimpleInterfaceClass extends GenInterfaceClass {

  private GenSimpleInterfaceClass(String name, Collection<GenJavaOperation> operations, Collection<GenInterfaceClass> extends_, GenPackage packag,
      GenComment comment, String nonGeneratedPart) {
    super(name, operations, extends_, packag, comment, nonGeneratedPart);
  }

  public static GenSimpleInterfaceClass create(String name, Collection<GenJavaOperation> operations, Collection<GenInterfaceClass> extends_,
      GenPackage packag, GenComment comment, String nonGeneratedPart) {
    return new GenSimpleInterfaceClass(name, operations, extends_, packag, comment, nonGeneratedPart);
  }

  @Override
  public void accept(GenInterfaceClassVisitor visitor) {
    visitor.handle(this);
  }

  @Override
  public <X> X accept(GenInterfaceClassVisitorReturn<X> visitor) {
    return visitor.handle(this);
  }

  @Override
  public <Y extends Exception> void accept(GenInterfaceClassVisitorException<Y> visitor) throws Y {
    visitor.handle(this);
  }

}
