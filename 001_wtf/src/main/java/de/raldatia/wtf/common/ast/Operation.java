/*
 * Represents a declared operation of a class as an AST node, made of a name, modifiers, a
 * parameter product type and a return type, plus the operations it overrides. Instances come only
 * from the create factories, and the overridden set is filled later through
 * getOverriddenOperations. Equality and hashing depend on value: name, return type, parameters and
 * the modifier set. So two separately parsed operations with the same signature compare equal
 * whatever their source position or containing type. isAbstract asks each modifier through a
 * return visitor, and accept hands the node to a visitor's handleOperation.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.OperationModifierVisitorReturn;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public final class Operation extends ConstructorOrOperation {

  private static final long serialVersionUID = 8835914994800497991L;

  /**
   * Kept as the caller passed it, not copied, so later edits to that collection change this
   * operation's modifiers, equality and hash.
   */
  private final Collection<OperationModifier> modifiers;
  
  /**
   * Not part of equals, hashCode or toString.
   */
  private final Collection<Operation> overriddenOperations;

  private Operation(String name, Collection<OperationModifier> modifiers,
      ProductType parameters, ClassType containingType, Type returnType, Token firstToken,
      Token lastToken) {
    super(name, parameters, containingType, returnType, firstToken, lastToken);
    this.modifiers = modifiers;
    // Starts empty on every new operation; callers fill it through getOverriddenOperations, which
    // hands out this live set.
    this.overriddenOperations = new HashSet<>();
  }

  public static Operation create(String name, Collection<OperationModifier> modifiers,
      ProductType parameters, ClassType containingType, Type returnType, Token firstToken,
      Token lastToken) {
    return new Operation(name, modifiers, parameters, containingType, returnType, firstToken,
        lastToken);
  }

  /**
   * Records no last token, so the end of the span stays null.
   */
  public static Operation create(String name, Collection<OperationModifier> modifiers,
      ProductType parameters, ClassType containingType, Type returnType, Token firstToken) {
    return new Operation(name, modifiers, parameters, containingType, returnType, firstToken, null);
  }

  public boolean isAbstract() {
    // Overrides only the handler for the abstract modifier, answering true for it.
    final OperationModifierVisitorReturn<Boolean> visitor = new OperationModifierVisitorReturn<Boolean>() {
        @Override
        public Boolean handle(OperationModifierAbstract v) {
          return true;
        };
    };
    
    return processModifierVisitor(visitor);
  }
  
  /**
   * Returns true at the first modifier whose visit answers true and stops there; with no
   * modifiers, or none answering true, the result is false.
   */
  private boolean processModifierVisitor(final OperationModifierVisitorReturn<Boolean> visitor) {
    for(OperationModifier current : getModifiers()) {
      if (current.accept(visitor).booleanValue()) {
          return true;
      }
    }
    
    return false;
  }

@Override
  public boolean equals(Object o) {
    if (o instanceof Operation) {
      final Operation other = (Operation) o;

      boolean result = true;
      // Because && short-circuits, once result turns false the remaining comparisons are skipped.
      result = result && getName().equals(other.getName());
      result = result && getReturnType().equals(other.getReturnType());
      // Checks that each operation's modifiers are contained in the other's, so the test is
      // symmetric.
      for (Iterator<OperationModifier> i = getModifiers().iterator(); i.hasNext();) {
        final OperationModifier current = i.next();
        result = result && other.getModifiers().contains(current);
      }
      // Token positions play no part here, since modifiers compare by kind; for example {abstract}
      // and {abstract, abstract} pass both containment checks and count as equal.
      result = result && getModifiers().containsAll(other.getModifiers());

      // Parameters are compared only after name, return type and modifiers all matched.
      if (result) {
        result = getParameters().equals(other.getParameters());
      }
      return result;
    } else {
      return false;
    }
  }
  
  @Override
  public int hashCode() {
    // The distinct modifiers are hashed as a set, so the result is independent of modifier order
    // and repetition, matching the order-free containment test in equals.
    int result =
        getName().hashCode() ^ getReturnType().hashCode() ^ getParameters().hashCode();
    result ^= new HashSet<>(getModifiers()).hashCode();
    return result;
  }
  
  @Override
  public String toString() {
    final StringBuilder result = new StringBuilder();
    // Produces a form such as name:[[parameters->returnType]] abstract; where each part uses its
    // own toString and each modifier is preceded by a space.
    result.append(getName()).append(":").append("[[").
      append(getParameters()).append("->").append(getReturnType()).append("]]");
    if (!getModifiers().isEmpty()) {
      for (Iterator<OperationModifier> i = getModifiers().iterator(); i.hasNext();) {
        result.append(' ').append(i.next());
      }
    }
    result.append(";");

    return result.toString();
  }

  public Collection<OperationModifier> getModifiers() {
    return modifiers;
  }

  @Override
  public String getName() {
    // The name is read from the signature held by the superclass and is not stored in this class.
    return getSignature().getName();
  }
  
  @Override
  public void accept(ConstructorOrOperationExceptionVisitor<TaskException> constructorAndOperationVisitor) throws TaskException {
    // Double dispatch that tells the visitor this node is an operation; the visitor may throw
    // TaskException.
    constructorAndOperationVisitor.handleOperation(this);
  }

/**
 * Because the backing set is a HashSet and equals ignores the containing type, two overridden
 * operations with the same name, return type, parameters and modifiers are kept only once.
 */
public Collection<Operation> getOverriddenOperations() {
	return overriddenOperations;
}
}
