package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.GroupElementExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.GroupElementReturnVisitor;
import de.raldatia.wtf.common.ast.visitor.GroupElementVisitor;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.Iterator;

/**
 * A named group of classes and nested groups, written "Name : group = [ elements ] ;".
 */
public final class Group extends SyntaxObject implements GroupElement {

	private static final long serialVersionUID = -3316392101880153296L;
	/**
	 * A space followed by a newline, written after the header and after each element.
	 */
	private static final String BREAK = " \n"; //$NON-NLS-1$

	private final Name name;

	/**
	 * Stored as given, not copied: the parser fills it after the group is created.
	 */
	private final Collection<GroupElement> groupElements;

	private Group(final Name name, final Collection<GroupElement> groupElements, final Token firstToken) {
		// The last token is null until the parser sets it, so the span is incomplete while the
		// group is being read.
		super(firstToken, null);
		this.name = name;
		this.groupElements = groupElements;
	}

	/**
	 * The last token is left null; the parser sets it when the group ends.
	 */
	public static Group create(final Name name, final Collection<GroupElement> groupElements, final Token firstToken) {
		return new Group(name, groupElements, firstToken);
	}

	@Override
	public Name getName() {
		return this.name;
	}

	/**
	 * The elements in declaration order.
	 */
	public Collection<GroupElement> getGroupElements() {
		return this.groupElements;
	}

	@Override
	public void accept(final GroupElementVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <X extends Exception> void accept(final GroupElementExceptionVisitor<X> visitor) throws X {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GroupElementReturnVisitor<X> visitor) {
		return visitor.handle(this);
	}

	/**
	 * Equal means equal names and pairwise equal elements in declaration order; tokens are
	 * ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof Group) {
			final Group other = (Group) o;
			// Sizes are compared first, so the iterator over the other group's elements cannot run
			// out in the loop below.
			if (!this.getName().equals(other.getName())
					|| this.getGroupElements().size() != other.getGroupElements().size()) {
				return false;
			}
			final Iterator<GroupElement> otherElements = other.getGroupElements().iterator();
			for (final GroupElement current : this.getGroupElements()) {
				if (!current.equals(otherElements.next())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = this.getName().hashCode();
		for (final GroupElement current : this.getGroupElements()) {
			// XOR does not depend on element order, while equals does. Equal groups still get
			// equal hashes, so the two stay consistent.
			result ^= current.hashCode();
		}
		return result;
	}

	/**
	 * Builds "Name:group=[ \n" followed by each element and " \n", then "];".
	 */
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		result.append(this.getName()).append(":group=[").append(Group.BREAK); //$NON-NLS-1$
		for (final GroupElement current : this.getGroupElements()) {
			result.append(current).append(Group.BREAK);
		}
		result.append("];"); //$NON-NLS-1$
		return result.toString();
	}
}
