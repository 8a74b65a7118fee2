package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.GroupElementExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.GroupElementReturnVisitor;
import de.raldatia.wtf.common.ast.visitor.GroupElementVisitor;

/**
 * An element of a group: a nested {@link Group} or a class type. Both carry a name.
 */
public interface GroupElement {

	/**
	 * Dispatches to handle(Group) or handle(ClassType). Model.collectGroupsAndClasses relies on
	 * this to recurse into nested groups.
	 */
	public void accept(GroupElementVisitor visitor);

	public <X extends Exception> void accept(GroupElementExceptionVisitor<X> visitor) throws X;

	public <X> X accept(GroupElementReturnVisitor<X> visitor);

	public Name getName();
}
