/*
 * Parameter modifiers; the one constant prints as the Java keyword final.
 */
package de.raldatia.wtf.generator.java.generatorModel;

public enum GenParameterModifier {
  FINAL("final");

  private final String t;

  private GenParameterModifier(String t) {
    this.t = t;
  }

  @Override
  public String toString() {
    return t;
  }
}
