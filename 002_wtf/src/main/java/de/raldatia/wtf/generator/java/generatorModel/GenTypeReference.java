package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenTypeReferenceVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeReferenceVisitorReturn;

/**
 * Indirection to a type, so parameters can refer to a type without holding it directly; callers
 * ask for the name in the form they need.
 */
public interface GenTypeReference {

  /**
   * Accepts standard type reference visitor.
   * @param visitor Visitor to accept.
   */
  void accept(GenTypeReferenceVisitor visitor);

  /**
   * Accepts return type reference visitor.
   * @param visitor Visitor to accept.
   * @return Returns visitors return value.
   */
  <X> X accept(GenTypeReferenceVisitorReturn<X> visitor);

  /**
   * Returns the name of the referenced type.
   * @return type name
   */
  String getName();

  /**
   * Returns the fully-qualified name of the referenced type.
   * @return fully-qualified type name
   */
  String getFullyQualifiedName();

  /**
   * Returns the fully-qualified name of the referenced type, including all generic arguments.
   * @return fully-qualified generic type name
   */
  String getFullyQualifiedNameWithGenericArguments();

}
