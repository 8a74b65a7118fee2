/*
 * Operation modifiers whose toString yields the Java keyword abstract or static.
 */
package de.raldatia.wtf.generator.java.generatorModel;

public enum GenOperationModifier {
  ABSTRACT("abstract"),
  STATIC("static");

  private final String t;

  private GenOperationModifier(String t) {
    this.t = t;
  }

  @Override
  public String toString() {
    return t;
  }
}
