package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.visitor.ClassTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.ClassTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.ClassTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.ClassTypeVisitorReturnException;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.List;

/**
 * A ClassType that represents a regular class.
 */
public class RegularClassType extends ClassType {

	/**
	 * The constructor is protected, so outside subclasses instances come from the create method.
	 */
	protected RegularClassType(Name name, Collection<ClassModifier> modifiers, Collection<Attribute> attributes,
			List<Type> superTypes, Collection<Operation> operations, Collection<Constructor> constructors,
			Token firstToken, Collection<ClassType> subTypes, Token lastToken) {
		// All state is kept by ClassType; this class adds only the visitor dispatch.
		super(name, modifiers, attributes, superTypes, operations, constructors, firstToken, subTypes, lastToken);
	}

	/**
	 * The last token is passed on as null.
	 */
	public static RegularClassType create(Name name, Collection<ClassModifier> modifiers,
			Collection<Attribute> attributes, List<Type> superTypes, Collection<Operation> operations,
			Collection<Constructor> constructors, Token firstToken, Collection<ClassType> subTypes) {
		return new RegularClassType(name, modifiers, attributes, superTypes, operations, constructors,
				firstToken, subTypes, null);
	}

	/**
	 * Class type visitors see this as a regular class through their handle(RegularClassType)
	 * overloads. The other ClassType subclasses do the same for their own kind.
	 */
	@Override
	public void accept(ClassTypeVisitor visitor) {
		// Here this has the static type RegularClassType, so the compiler picks the matching
		// handle overload. The override has to stay in this class: moved up into ClassType, it
		// would pick a different overload.
		visitor.handle(this);
	}

	@Override
	public <X> X accept(ClassTypeVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(ClassTypeVisitorException<Y> visitor) throws Y {
		// Whatever checked exception the visitor declares passes through unchanged.
		visitor.handle(this);

	}

	@Override
	public <X, Y extends Exception> X accept(ClassTypeVisitorReturnException<X, Y> visitor) throws Y {
		return visitor.handle(this);
	}

}
