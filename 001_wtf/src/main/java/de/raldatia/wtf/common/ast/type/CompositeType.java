/*
 * Base for non-atomic real types. It answers every general TypeVisitor variant by calling the
 * visitor's CompositeType overload, and makes subclasses implement the four CompositeTypeVisitor
 * variants, so a visitor can branch a second time to the specific composite kind.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturnException;
import de.raldatia.wtf.common.token.Token;

public abstract class CompositeType extends RealType {
	private static final long serialVersionUID = -846566959970409182L;

	protected CompositeType(Token firstToken, Token lastToken) {
		super(firstToken, lastToken);
	}

	@Override
	public void accept(final TypeVisitor v) {
		v.handle(this);
	}

	@Override
	public <X> X accept(final TypeVisitorReturn<X> v) {
		return v.handle(this);
	}

	@Override
	public <X extends Exception> void accept(final TypeVisitorException<X> v) throws X {
		v.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(final TypeVisitorReturnException<X, Y> v) throws Y {
		return v.handle(this);
	}

	/**
	 * Each subclass must call the handle overload for its own kind; ClassType.isSupertypeOf relies
	 * on this second dispatch to tell list, map, product, sum and thrown types apart.
	 */
	public abstract void accept(CompositeTypeVisitor v);

	public abstract <X> X accept(CompositeTypeVisitorReturn<X> v);

	public abstract <X extends Exception> void accept(CompositeTypeVisitorException<X> v) throws X;

	public abstract <X, Y extends Exception> X accept(CompositeTypeVisitorReturnException<X, Y> v) throws Y;

}
