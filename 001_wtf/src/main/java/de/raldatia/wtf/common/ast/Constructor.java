/*
 * Models a constructor of a class type as a ConstructorOrOperation with an empty name, together
 * with the super-constructor references it invokes. The factories accept an optional last token,
 * which is null when omitted. toString renders the parameters, then "=" and the references joined
 * by " + ", and ends with ";". equals compares parameters and treats the references as a set, and
 * visitors reach it through handleConstructor.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/** {@link DomainObject}:
 * <p>
 * A constructor of a class type with its parameters and the referenced super constructors.
 *
 */
public final class Constructor extends ConstructorOrOperation {

	/**
	 * The collection passed to the factory is stored by reference and exposed only as an
	 * unmodifiable view.
	 */
	private final Collection<ConstructorReference> superConstructors;

	private Constructor(final ProductType parameters, final ClassType containingType, final Collection<ConstructorReference> superConstructors, final Token firstToken, final Token lastToken) {
		// The name is always empty and containingType fills both type arguments of the superclass
		// constructor.
		super("", parameters, containingType, containingType, firstToken, lastToken);
    this.superConstructors = superConstructors;
  }

	public static Constructor create(final ProductType parameters, final ClassType containingType, final Collection<ConstructorReference> superConstructors, final Token firstToken, final Token lastToken) {
		return new Constructor(parameters, containingType, superConstructors, firstToken, lastToken);
	}

	public static Constructor create(final ProductType parameters, final ClassType containingType, final Collection<ConstructorReference> superConstructors, final Token firstToken) {
		return new Constructor(parameters, containingType, superConstructors, firstToken, null);
	}

	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
    result.append(this.getParameters());
    // With parameters rendering as P and references A and B this yields "P=A + B;", and with no
    // references just "P;".
    if (!this.superConstructors.isEmpty()) {
      result.append("=");
      final Iterator<ConstructorReference> iterator = this.superConstructors.iterator();
      while (iterator.hasNext()) {
        final ConstructorReference currentSuperConstructor = iterator.next();
        result.append(currentSuperConstructor.toString());
        if (iterator.hasNext()) {
          result.append(" + ");
        }
      }
    }
    result.append(";");
		return result.toString();
	}

  /**
   * Return a String containing the parameters
   *
   * @return String
   */
	public String toStringWithoutSuperconstructors() {
		// Only the parameters are rendered: no "=", references or trailing ";".
		final StringBuilder result = new StringBuilder();
    result.append(this.getParameters());
		return result.toString();
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof Constructor) {
			final Constructor other = (Constructor) o;
      // Containment checked both ways ignores order and duplicates, so references [A, A, B] match
      // [B, A].
      if ((this.superConstructors.containsAll(other.getSuperConstructors()))
        && (other.getSuperConstructors().containsAll(this.superConstructors))) {
        if (this.getParameters().equals(other.getParameters())) {
          return true;
        }
      }
		}
		return false;
	}

	@Override
	public int hashCode() {
		// XOR makes the result independent of the order of the references.
		int result = this.getParameters().hashCode();
    for (final ConstructorReference superConstructor : this.superConstructors) {
			result = result ^ superConstructor.hashCode();
		}
		return result;
	}

  /**
   * Returns collection of the super constructors
   *
   * @return superConstructors
   */
  public Collection<ConstructorReference> getSuperConstructors() {
    return Collections.unmodifiableCollection(this.superConstructors);
  }

	@Override
	public void accept(final ConstructorOrOperationExceptionVisitor<TaskException> constructorAndOperationVisitor) throws TaskException {
		// Double dispatch: the visitor receives this object as a Constructor.
		constructorAndOperationVisitor.handleConstructor(this);
	}
}
