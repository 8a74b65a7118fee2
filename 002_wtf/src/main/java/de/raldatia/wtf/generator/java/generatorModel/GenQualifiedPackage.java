/*
 * Represents a dotted package name as a first unqualified segment followed by the rest, which is
 * another package. Printing and appending recurse along rest until they reach the last segment.
 */
package de.raldatia.wtf.generator.java.generatorModel;

public final class GenQualifiedPackage extends GenPackage {

  private final GenUnqualifiedPackage first;

  private final GenPackage rest;

  private static final String JAVA_PACKAGE_SEPARATOR = ".";

  private GenQualifiedPackage(GenUnqualifiedPackage first, GenPackage rest) {
    super();
    this.first = first;
    this.rest = rest;
  }

  private GenQualifiedPackage(GenQualifiedPackage packageToCopy) {
    super();
    // Copies both parts through their own copy methods, so the copy shares no segment objects with
    // the source.
    this.first = (GenUnqualifiedPackage) packageToCopy.getFirst().copy();
    this.rest = packageToCopy.getRest().copy();
  }

  public static GenQualifiedPackage create(GenUnqualifiedPackage first, GenPackage rest) {
    return new GenQualifiedPackage(first, rest);
  }

  @Override
  public GenPackage addName(String name) {
    // Wraps the name as an unqualified segment and appends it like any other package.
    return this.addPackage(GenUnqualifiedPackage.create(name));
  }

  @Override
  public String toString() {
    // Example: first de and rest raldatia.wtf print as de.raldatia.wtf. The rest prints itself
    // recursively.
    String result = this.getFirst().toString();
    result = result + JAVA_PACKAGE_SEPARATOR;
    result = result + this.getRest().toString();
    return result;
  }

  /**
   * Recurses into rest so the new part ends up rightmost. Example: de.raldatia plus wtf gives
   * de.raldatia.wtf. The first segment is shared, not copied.
   */
  @Override
  public GenPackage addPackage(GenPackage packag) {
    return GenQualifiedPackage.create(this.getFirst(), this.getRest().addPackage(packag));
  }

  public GenUnqualifiedPackage getFirst() {
    return first;
  }

  public GenPackage getRest() {
    return rest;
  }

  @Override
  public GenPackage copy() {
    return new GenQualifiedPackage(this);
  }
}
