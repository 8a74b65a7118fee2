/*
 * Holds a named model item that carries the text of a method body, set once when the create
 * factory builds it. Visitors reach it through accept.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenerationModelItemVisitor;

public final class GenJoinpoint extends GenerationModelItem {

  private final String methodBody;

  private GenJoinpoint(String name, String methodBody) {
    super(name);
    this.methodBody = methodBody;
  }

  public static GenJoinpoint create(String name, String methodBody) {
    return new GenJoinpoint(name, methodBody);
  }

  @Override
  public void accept(GenerationModelItemVisitor visitor) {
    visitor.handle(this);
  }

  public String getMethodBody() {
    return methodBody;
  }

}
