/*
 * Base for class operations that keep a parameter list, a list of generics and a replaceable
 * state. Subclasses supply the dispatch to returning operation visitors.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenOperationVisitorReturn;

import java.util.ArrayList;
import java.util.List;

public abstract class GenOperation extends GenClassMember {

  private GenOperationState state;

  private final List<GenParameter> parameters;

  private final ArrayList<Generic> generics;

  protected GenOperation(String name, List<GenParameter> parameters, GenOperationState state) {
    super(name);
    // Keeps the caller's list reference as given, so later changes to that list show up here.
    this.parameters = parameters;
    // Generics always start empty and are added through the list returned by getGenerics.
    this.generics = new ArrayList<Generic>();
    this.state = state;
  }

  public abstract <X> X accept(GenOperationVisitorReturn<X> visitor);

  public void setState(GenOperationState state) {
    this.state = state;
  }

  public GenOperationState getState() {
    return state;
  }

  public List<GenParameter> getParameters() {
    return parameters;
  }

  public ArrayList<Generic> getGenerics() {
    return generics;
  }
}
