/*
 * Concrete class type for exception classes. It keeps all its state in ClassType and adds only
 * factory methods and the ClassType-level visitor dispatch, so class-type visitors reach their
 * ExceptionClassType overload.
 */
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
 * A ClassType that represents an exception class.
 */
public class ExceptionClassType extends ClassType {

	/**
	 * Protected, so instances are normally made through the static create methods; every argument
	 * goes unchanged to ClassType, which keeps the collections as passed.
	 */
	protected ExceptionClassType(Name name, Collection<ClassModifier> modifiers, Collection<Attribute> attributes,
			List<Type> superTypes, Collection<Operation> operations, Collection<Constructor> constructors,
			Token firstToken, Collection<ClassType> subTypes, Token lastToken) {
		super(name, modifiers, attributes, superTypes, operations, constructors, firstToken, subTypes, lastToken);
	}

	/**
	 * Full factory that passes every argument, including the last token, straight to the
	 * constructor.
	 */
	public static ExceptionClassType create(Name name, Collection<ClassModifier> modifiers,
			Collection<Attribute> attributes, List<Type> superTypes, Collection<Operation> operations,
			Collection<Constructor> constructors, Token firstToken, Collection<ClassType> subTypes,
			Token lastToken) {
		return new ExceptionClassType(name, modifiers, attributes, superTypes, operations, constructors,
				firstToken, subTypes, lastToken);
	}

	/**
	 * Variant without an end token: lastToken is passed as null, so the resulting type has no last
	 * token.
	 */
	public static ExceptionClassType create(Name name, Collection<ClassModifier> modifiers,
			Collection<Attribute> attributes, List<Type> superTypes, Collection<Operation> operations,
			Collection<Constructor> constructors, Token firstToken, Collection<ClassType> subTypes) {
		return new ExceptionClassType(name, modifiers, attributes, superTypes, operations, constructors,
				firstToken, subTypes, null);
	}

	/**
	 * Each of the four accept overloads calls the visitor's handle with this ExceptionClassType,
	 * which is the dispatch the abstract ClassType accept methods leave to concrete subclasses.
	 */
	@Override
	public void accept(ClassTypeVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(ClassTypeVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(ClassTypeVisitorException<Y> visitor) throws Y {
		visitor.handle(this);

	}

	@Override
	public <X, Y extends Exception> X accept(ClassTypeVisitorReturnException<X, Y> visitor) throws Y {
		return visitor.handle(this);
	}

}
