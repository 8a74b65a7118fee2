/*
 * Models a list type with the fixed name MutableList and one element type kept by
 * GenCollectionType. Collection-type visitors reach it through accept.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenCollectionTypeVisitor;

public class GenMutableList extends GenCollectionType {

  
  private static final String MUTABLE_LIST_TYPENAME = "MutableList";

  protected GenMutableList(GenType value) {
    super(MUTABLE_LIST_TYPENAME, value);
  }

  public static GenMutableList create(GenType value) {
    return new GenMutableList(value);
  }
  
  
  @Override
  public String getFullyQualifiedTypeNameWithGenericArguments() {
    // The element type is read through getType. Example: an element of GenStringType appends
    // <de.raldatia.wtf.context.model.Str> to the name getFullyQualifiedTypeName yields.
    return getFullyQualifiedTypeName() + "<" 
                                        + getType().getFullyQualifiedTypeNameWithGenericArguments()
                                        + ">";
  }
  
  @Override
  public void accept(GenCollectionTypeVisitor visitor) {
    visitor.handle(this);
  }
  
}
