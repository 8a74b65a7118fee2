/*
 * Holds the state of a type proxy that already points at a resolved target type, along with the
 * name it was referenced by. Hashing and printing use that name. The type string and the database
 * ID are delegated to the target. Equality accepts another reference state with the same name, or
 * a non-proxy type equal to the target. Ordering between two reference states is delegated to the
 * targets' own compareTo.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.DatabaseIDState;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturnException;

public final class ByReferenceState implements TypeProxyState {
	
	private static final long serialVersionUID = -845179405519173802L;
	/**
	 * The type string, the database ID reads and the database ID writes are all forwarded to this
	 * target.
	 */
	private final Type target;
	private final Name targetName;

	private ByReferenceState(final Type target, final Name targetName) {
		this.target = target;
		this.targetName = targetName;
	}

	public static ByReferenceState create(Type type, Name targetName) {
		return new ByReferenceState(type, targetName);
	}		
	
	@Override
	public boolean equals(Object o) {
		// Comparing against a plain type lets a proxy in this state equal the type it resolves to;
		// any TypeProxy argument gives false here.
		if (o instanceof Type) {
			if (!(o instanceof TypeProxy)) {
				final Type oAsType = (Type) o;
				return this.target.equals(oAsType);
			}
			return false;
		}
		else if(o instanceof ByReferenceState) {
			ByReferenceState other = (ByReferenceState) o;
			// Two reference states are equal by name alone and their targets are not compared,
			// which matches hashCode using only the name.
			return other.getTargetName().equals(this.getTargetName());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return this.getTargetName().hashCode();
	}
	
	@Override
	public String toString() {
		return this.getTargetName().toString();
	}

	@Override
	public String getTypeString() {
		return this.getTarget().getTypeString();
	}
	
	public Type getTarget() {
		return this.target;
	}
	
	public Name getTargetName() {
		return targetName;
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
		return o.accept(new TypeProxyStateVisitorReturn<Integer>() {

			@Override
			public Integer handle(InvalidState invalidState) {
				// A by-reference state sorts after invalid states and after by-name states, which
				// agrees with ByNameState returning -1 against this kind.
				return 1;
			}

			@Override
			public Integer handle(ByReferenceState byType) {
				// The argument's target is the receiver here. Example: with base-type targets a
				// for this and b for the argument, this computes b.compareTo(a), which is
				// positive, so reference states sort by target in descending order.
				return byType.getTarget().compareTo(target);
			}

			@Override
			public Integer handle(ByNameState byName) {
				return 1;
			}				
			
		});
	}
	
	@Override
	public DatabaseIDState getTypeId() {
		return this.target.getTypeId();
	}
	
	@Override
	public void setTypeId(DatabaseIDState typeId) {
		// Writing the ID changes the target type itself, so every holder of that target sees the
		// new ID.
		this.target.setTypeId(typeId);
	}
}
