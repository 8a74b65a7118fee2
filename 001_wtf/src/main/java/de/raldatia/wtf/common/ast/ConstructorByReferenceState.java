package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitor;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorException;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturnException;
import de.raldatia.wtf.common.constants.parser.AstDescriptionConstants;

import java.util.Collection;
import java.util.Iterator;

/**
 * {@link DomainObject}:
 * <p>
 * This class is used to keep a reference to a constructor.
 * <p>
 * The attributes <i>target</i> and <i>type</i> must be set at creation time.
 *
 */
public final class ConstructorByReferenceState implements ConstructorReferenceState {

	/** The constructor the reference points to. */
	private final Constructor target;

	/**
	 * The type belonging to the referenced constructor.
	 */
	private final Type targetType;

	/**
	 * Constructor for the creation of a new <code>ConstructorByReferenceState</code>.
	 *
	 * @param constructor
	 *            Reference to the constructor
	 * @param targetType
	 *            type belonging to the referenced constructor
	 */
	private ConstructorByReferenceState(final Constructor constructor, final Type targetType) {
		// Neither value is checked; equals, hashCode and toString dereference both, so both must
		// be non-null.
		target = constructor;
		this.targetType = targetType;
	}

	/**
	 * Static factory method to create a <code>ConstructorByReferenceState</code>.
	 * <p>
	 * The return value is a new instance of <code>ConstructorByReferenceState</code>
	 * with the given parameters.
	 *
	 * @param constructor
	 *            reference to the AST-constructor
	 * @param type
	 *            type belonging to the referenced constructor
	 * @return a new instance of <code>ConstructorByReferenceState</code>
	 */
  public static ConstructorByReferenceState create(final Constructor constructor, final Type type) {
    return new ConstructorByReferenceState(constructor, type);
	}

	/**
	 * Returns the constructor this reference points to.
	 *
	 * @return the target-constructor of this <code>ConstructorByReferenceState</code>
	 */
	public Constructor getTarget() {
		return target;
	}

	/**
	 * Returns the type this reference points to.
	 *
	 * @return the type of this <code>ConstructorByReferenceState</code>
	 */
	public Type getType() {
		return targetType;
	}

	@Override
	public boolean equals(final Object other) {
    if (other instanceof ConstructorByReferenceState) {
      final ConstructorByReferenceState otherReferenceState = (ConstructorByReferenceState) other;
      final Constructor me = this.getTarget();
      final Constructor them = otherReferenceState.getTarget();
      final ProductType myProductType = me.getParameters();
      final ProductType theirProductType = them.getParameters();
      final Collection<ConstructorReference> myReferences = me.getSuperConstructors();
      final Collection<ConstructorReference> theirReferences = them.getSuperConstructors();
      final Type myType = this.getType();
      final Type theirType = otherReferenceState.getType();
      // Types match by type string, not by Type.equals. Parameters must be equal, and super
      // constructor references must match as sets. The tokens and containing type of the target
      // constructors are not compared.
      if ((myType.getTypeString().equals(theirType.getTypeString()))
      && (myProductType.equals(theirProductType))
      && (myReferences.containsAll(theirReferences))
      && (theirReferences.containsAll(myReferences))) {
        return true;
      } else {
        return false;
      }
    } else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Combines Constructor.hashCode, which covers the parameters and super constructors, with
		// the type string used in equals.
		return this.getTarget().hashCode() ^ this.getType().getTypeString().hashCode();
	}

	@Override
	public String toString() {
		// Lists only the parameter type strings, joined by AstDescriptionConstants.COMMA_TOKEN and
		// wrapped in parentheses. A constructor without parameters gives "()".
		final StringBuilder result = new StringBuilder();
    result.append("(");
    final Iterator<ProductElementType> iterator = this.getTarget().getParameters().getElements().iterator();
    while (iterator.hasNext()) {
      final ProductElementType current = iterator.next();
      result.append(current.getType().getTypeString());
      if (iterator.hasNext()) {
        result.append(AstDescriptionConstants.COMMA_TOKEN);
      }
    }
    result.append(")");
		return result.toString();
	}

	@Override
	public void accept(final ConstructorReferenceStateVisitor v) {
		v.handle(this);
	}


	@Override
	public <X> X accept(final ConstructorReferenceStateVisitorReturn<X> v) {
		return v.handle(this);
	}


	@Override
	public <Y extends Exception> void accept(final ConstructorReferenceStateVisitorException<Y> v) throws Y {
		v.handle(this);
	}

	/**
	 * This variant lets a visitor throw its own checked exception type Y through accept.
	 */
	@Override
	public <X, Y extends Exception> X accept(final ConstructorReferenceStateVisitorReturnException<X, Y> v) throws Y {
		return v.handle(this);
	}

}
