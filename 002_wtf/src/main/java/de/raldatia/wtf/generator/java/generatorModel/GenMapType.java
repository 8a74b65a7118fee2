/*
 * Models a generic map type by its own name plus a key type and a value type, and renders it in
 * Java generic syntax. Both parts stay mutable after creation through the setters. The three
 * accept overloads hand this type to the plain, the returning and the exception-throwing GenType
 * visitors.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;

public final class GenMapType extends GenType {

  private GenType value;

  private GenType key;
  
  private static final String GEN_OPEN = "<"; 
  private static final String GEN_CLOSE = ">"; 
  private static final String COMMA = ","; 

  /**
   * Replaces the key and the value in one call. The GenMapType.this qualifier refers to the same
   * object as plain this here.
   */
  public void setKey(GenType key, GenType value) {
    GenMapType.this.key = key;
    GenMapType.this.value = value;
  }

  private GenMapType(String name, GenType key, GenType value) {
    super(name);
    this.key = key;
    this.value = value;
  }

  public static GenMapType create(String name, GenType key, GenType value) {
    return new GenMapType(name, key, value);
  }

  /**
   * @return the key
   */
  public GenType getKey() {
    return this.key;
  }

  /**
   * @param key the key to set
   */
  public void setKey(GenType key) {
    this.key = key;
  }

  /**
   * @return the value
   */
  public GenType getValue() {
    return this.value;
  }

  /**
   * @param value the value to set
   */
  public void setValue(GenType value) {
    this.value = value;
  }

  /**
   * Returns the bare name with no package added, so any qualification has to be part of the name
   * passed to create.
   */
  @Override
  public String getFullyQualifiedTypeName() {
    return getName();
  }

  /**
   * Renders name<key,value>; both the key and the value carry their own generic arguments.
   */
  @Override
  public String getFullyQualifiedTypeNameWithGenericArguments() {
    // Example: name Map with key and value both GenStringType gives
    // Map<de.raldatia.wtf.context.model.Str,de.raldatia.wtf.context.model.Str>, with no space
    // after the comma.
    return this.getFullyQualifiedTypeName() + GEN_OPEN + this.getKey().getFullyQualifiedTypeNameWithGenericArguments() +
    COMMA + this.getValue().getFullyQualifiedTypeNameWithGenericArguments() + GEN_CLOSE;
  }
  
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
