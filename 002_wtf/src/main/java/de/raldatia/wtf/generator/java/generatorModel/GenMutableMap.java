/*
 * Models a map type with the fixed name MutableMap. The key is kept here, and the value is passed
 * up to GenCollectionType as its element type. Collection-type visitors reach it through accept.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenCollectionTypeVisitor;

public class GenMutableMap extends GenCollectionType {
  
  private static final String MUTABLE_MAP_TYPENAME = "MutableMap";
  
  private GenType key;

  protected GenMutableMap(GenType key, GenType value) {
    super(MUTABLE_MAP_TYPENAME, value);
    this.key = key;
  }

  public static GenMutableMap create(GenType key, GenType value) {
    return new GenMutableMap(key, value);
  }
  
  public GenType getKey() {
    return key;
  }
  
  public void setKey(GenType key) {
    this.key = key;
  }
  
  @Override
  public String getFullyQualifiedTypeNameWithGenericArguments() {
    // Key first, then the value read through getType, joined by a comma with no space. Example:
    // Str keys and values give the base name followed by
    // <de.raldatia.wtf.context.model.Str,de.raldatia.wtf.context.model.Str>.
    return getFullyQualifiedTypeName() + "<"
                                        + getKey().getFullyQualifiedTypeNameWithGenericArguments()
                                        + ","
                                        + getType().getFullyQualifiedTypeNameWithGenericArguments()
                                        + ">";
  }

  @Override
  public void accept(GenCollectionTypeVisitor visitor) {
    visitor.handle(this);
  }

}
