/*
 * Holds the state of a type proxy whose target is known only by name. Equality, hashing, printing
 * and ordering all come from that name. The four accept methods let type-proxy-state visitors take
 * the by-name branch. Database IDs can be neither read nor written in this state: both accessors
 * throw ASTException.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.DatabaseIDState;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturnException;
import de.raldatia.wtf.common.exception.ast.ASTException;

public final class ByNameState implements TypeProxyState {
	
	private static final long serialVersionUID = -8948427306855242097L;
	/**
	 * This name is the only data in this state and the sole input to equals, hashCode, toString
	 * and compareTo.
	 */
	private final Name name;

	private ByNameState(Name name) {
		this.name = name;
	}
	
	public static ByNameState create(Name name) {
		return new ByNameState(name);
	}	
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof ByNameState) {
			ByNameState other = (ByNameState) o;
			return this.getName().equals(other.getName());
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return this.getName().hashCode();
	}
	
	@Override
	public String toString() {
		return this.getName().toString();
	}
	
	public Name getName() {
		return name;
	}
	
	@Override
	public String getTypeString() {
		return this.toString();
	}
	
	@Override
	public void accept(TypeProxyStateVisitor v) {
		v.handle(this);
	}

	@Override
	public <X> X accept(TypeProxyStateVisitorReturn<X> v) {
		return v.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(TypeProxyStateVisitorException<Y> v) throws Y {
		v.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(TypeProxyStateVisitorReturnException<X, Y> v) throws Y {
		return v.handle(this);
	}	
	
	@Override
	public int compareTo(TypeProxyState o) {
		// Against other kinds of state, a by-name state sorts after invalid states and before
		// by-reference states.
		return o.accept(new TypeProxyStateVisitorReturn<Integer>() {

			@Override
			public Integer handle(InvalidState invalidState) {
				return 1;
			}

			@Override
			public Integer handle(ByReferenceState byType) {
				return -1;
			}

			@Override
			public Integer handle(ByNameState byName) {
				// Negating the string comparison reverses the order: names a and b give
				// a.compareTo(b) of +1, so by-name states sort by name in descending order.
				return ByNameState.this.getName().toString().compareTo(byName.getName().toString()) * -1;
			}				
			
		});
	}
	
	@Override
	public DatabaseIDState getTypeId() {
		// With only a name there is no target to hold an ID, so both directions fail.
		throw new ASTException("TypeProxy: cannot get database ID when referencing type by name");
	}
	
	@Override
	public void setTypeId(DatabaseIDState typeId) {
		throw new ASTException("TypeProxy: cannot set database ID when referencing type by name");
	}
}
