/*
 * Represents a user-defined type that visitors route to handleUserType; unlike the base types it
 * prints all of its fields and matches other user types by id.
 */
package de.raldatia.wtf.persistence.meta;

/**
 * an user defined type
 */

public class UserType extends Type {

	public UserType(long id, String name, boolean abs, boolean trans) {
		super(id, name, abs, trans);
	}

	@Override
	public void accept(TypeVisitor typeVisitor) {
		typeVisitor.handleUserType(this);
	}

	@Override
	public <X> X accept(TypeVisitorReturn<X> typeVisitor) {
		return typeVisitor.handleUserType(this);
	}

	@Override
	public <Exc extends Exception> void accept(TypeVisitorException<Exc> typeVisitor) throws Exc {
		typeVisitor.handleUserType(this);

	}

	@Override
	public <X, Y extends Exception> X accept(TypeVisitorReturnException<X, Y> typeVisitorReturnException) throws Y {

		return typeVisitorReturnException.handleUserType(this);
	}

	/**
	 * Example: id 5, name Order, not abstract, transaction type prints (5,Order,false,true).
	 */
	@Override
	public String toString() {
		return "(" + this.getId() +"," + this.getName() + "," + this.isAbs() + "," + this.isTrans() +")";
	}

	@Override
	public boolean isTheSameAs(java.lang.Object other) {
		// Base types never match here, since they are not UserType subclasses.
		if (other instanceof UserType) {
			UserType type = (UserType) other;
			return getId() == type.getId();
		}
		return false;
	}
	
	
}
