package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorByReferenceState;
import de.raldatia.wtf.common.ast.ConstructorByTypeAndSignatureState;
import de.raldatia.wtf.common.ast.ConstructorInvalidState;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.ConstructorReference;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.QualifiedName;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.InvalidState;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitor;
import de.raldatia.wtf.common.ast.visitor.NameReturnVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.constants.referencer.BaseTypeConstants;
import de.raldatia.wtf.common.exception.referencer.InvalidTypeReferenceException;
import de.raldatia.wtf.common.exception.referencer.ReferencingNotSuccessfulException;
import de.raldatia.wtf.common.exception.referencer.WrongStateException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Resolves all type references given by name: supertypes, attribute types, parameter and return
 * types and the types of constructor references. Each proxy gets a ByReferenceState on its target,
 * named with the target's full name. String, Integer and Anything are the model's built-in types;
 * any other name is looked up in the group of the referencing class, then in the groups around it,
 * and at last from the top level, so "G>C" names class C of a group G visible from there.
 * A name that matches nothing leaves the proxy in an InvalidState; the task then ends with a
 * ReferencingNotSuccessfulException, and getExceptions tells the single errors.
 */
public final class TypeReferencer extends Referencer {

	/**
	 * All classes of the model by their full names.
	 */
	private final Map<Name, ClassType> classes = new HashMap<Name, ClassType>();
	/**
	 * The errors found while referencing.
	 */
	private final Collection<TaskException> exceptions = new LinkedList<TaskException>();

	private TypeReferencer(final Model m, final TaskExecutor taskmanager) {
		super(m, taskmanager);
	}

	public static TypeReferencer create(final Model m, final TaskExecutor taskmanager) {
		return new TypeReferencer(m, taskmanager);
	}

	@Override
	public void beginTask() throws TaskException {
		// Keyed by full names, the form in which findClass builds its candidates.
		for (final ClassType current : this.getModel().calcAllGroupsAndClasses().getFirst()) {
			this.classes.put(current.getName(), current);
		}
	}

	@Override
	public void handleGroup(final Group g) throws TaskException {
		// nothing to do
	}

	@Override
	public void handleClass(final ClassType c) throws TaskException {
		// Supertypes are resolved with the class itself as scope.
		for (final Type current : c.getSuperTypes()) {
			this.reference(current, c);
		}
	}

	@Override
	public void handleAttribute(final Attribute a, final ClassType owner) throws TaskException {
		this.reference(a.getAttrType(), owner);
	}

	@Override
	public void handleConstructorOrOperation(final ConstructorOrOperation coo, final ClassType owner) throws TaskException {
		// The parameters are referenced as one type, with the owner as scope.
		this.reference(coo.getParameters(), owner);
		coo.accept(new ConstructorOrOperationExceptionVisitor<TaskException>() {

			@Override
			public void handleOperation(final Operation operation) throws TaskException {
				TypeReferencer.this.reference(operation.getReturnType(), owner);
			}

			@Override
			public void handleConstructor(final Constructor constructor) throws TaskException {
				// The return type of a constructor is its class itself; only the called
				// constructors carry references.
				for (final ConstructorReference current : constructor.getSuperConstructors()) {
					current.getState().accept(new ConstructorReferenceStateVisitor() {

						@Override
						public void handle(final ConstructorByTypeAndSignatureState byTypeAndSignature) {
							// Both the called class and its parameter types are looked up from the
							// calling class's scope.
							TypeReferencer.this.reference(byTypeAndSignature.getType(), owner);
							for (final Type parameter : byTypeAndSignature.getParamTypes()) {
								TypeReferencer.this.reference(parameter, owner);
							}
						}

						@Override
						public void handle(final ConstructorInvalidState invalid) {
							// nothing to reference
						}

						@Override
						public void handle(final ConstructorByReferenceState byReference) {
							// nothing to reference
						}
					});
				}
			}
		});
	}

	@Override
	public void finalizeTask() throws TaskException {
		// Errors are only collected while walking, so every bad reference is found before this one
		// exception ends the task.
		if (!this.exceptions.isEmpty()) {
			throw ReferencingNotSuccessfulException.create();
		}
	}

	/**
	 * @return the errors found while referencing, empty if it succeeded
	 */
	public Collection<TaskException> getExceptions() {
		// The task's own collection, not a copy.
		return this.exceptions;
	}

	/**
	 * Resolves every proxy in the given type.
	 * 
	 * @param type the type to resolve
	 * @param owner the class the type is used in
	 */
	void reference(final Type type, final ClassType owner) {
		// Walks composite types down to their proxies; atomic types hold no names.
		type.accept(new TypeVisitor() {

			@Override
			public void handle(final AtomicType atomicType) {
				// nothing to reference
			}

			@Override
			public void handle(final CompositeType compositeType) {
				compositeType.accept(new CompositeTypeVisitor() {

					@Override
					public void handle(final ListType list) {
						TypeReferencer.this.reference(list.getOf(), owner);
					}

					@Override
					public void handle(final MapType map) {
						TypeReferencer.this.reference(map.getKey(), owner);
						TypeReferencer.this.reference(map.getOf(), owner);
					}

					@Override
					public void handle(final ProductType product) {
						for (final ProductElementType current : product.getElements()) {
							TypeReferencer.this.reference(current.getType(), owner);
						}
					}

					@Override
					public void handle(final SumType sum) {
						for (final Type current : sum.getElements()) {
							TypeReferencer.this.reference(current, owner);
						}
					}

					@Override
					public void handle(final ThrownType thrownType) {
						TypeReferencer.this.reference(thrownType.getUnderlyingType(), owner);
					}
				});
			}

			@Override
			public void handle(final TypeProxy typeProxy) {
				typeProxy.getState().accept(new TypeProxyStateVisitor() {

					@Override
					public void handle(final ByNameState byName) {
						TypeReferencer.this.referenceProxy(typeProxy, byName.getName(), owner);
					}

					@Override
					public void handle(final InvalidState invalid) {
						// A proxy that is no longer by name is recorded as an error and left as it
						// is; each proxy must be reached only once.
						TypeReferencer.this.exceptions.add(WrongStateException.create(typeProxy.toString()));
					}

					@Override
					public void handle(final ByReferenceState byReference) {
						TypeReferencer.this.exceptions.add(WrongStateException.create(typeProxy.toString()));
					}
				});
			}
		});
	}

	/**
	 * Sets the proxy to its target, or to an InvalidState if the name matches no type.
	 */
	private void referenceProxy(final TypeProxy typeProxy, final Name name, final ClassType owner) {
		final String text = name.toString();
		// The built-in names are checked against the whole written name before any class lookup,
		// so a class named like one of them is reached only through a qualified name.
		if (BaseTypeConstants.STRING_CONSTANT.equals(text)) {
			typeProxy.setState(ByReferenceState.create(this.getModel().getString(), this.getModel().getString().getTypeName()));
		} else if (BaseTypeConstants.INTEGER_CONSTANT.equals(text)) {
			typeProxy.setState(ByReferenceState.create(this.getModel().getInteger(), this.getModel().getInteger().getTypeName()));
		} else if (BaseTypeConstants.ANYTHING_CONSTANT.equals(text)) {
			// Anything keeps the name as written; the other targets are named by their own type
			// name or full name.
			typeProxy.setState(ByReferenceState.create(this.getModel().getAnything(), name));
		} else {
			final ClassType target = findClass(this.classes, name, owner.getName());
			if (target == null) {
				// Marked invalid, so a later visit records a WrongStateException instead of
				// looking the name up again.
				typeProxy.setState(InvalidState.create(name));
				// The proxy's first token gives the error its place in the source.
				this.exceptions.add(InvalidTypeReferenceException.create(name, typeProxy.getFirstToken()));
			} else {
				typeProxy.setState(ByReferenceState.create(target, target.getName()));
			}
		}
	}

	/**
	 * Looks a class name up as seen from a class: first in the class's own group, then in each
	 * group around it, at last from the top level.
	 * 
	 * @param classes all classes by their full names
	 * @param name the name as written, possibly qualified with "&gt;"
	 * @param scope the full name of the class the name is used in
	 * @return the class, or null if the name matches none
	 */
	static ClassType findClass(final Map<Name, ClassType> classes, final Name name, final Name scope) {
		// Starts at the class's own group, as the scope is the class's full name. For class C in
		// group A>B and the name D, the candidates are A>B>D, A>D, then D; for the name B>D they
		// are A>B>B>D, A>B>D, then B>D.
		Name group = getEnclosingName(scope);
		while (group != null) {
			// The innermost match wins, so a nearer class hides one of the same name further out.
			final ClassType found = classes.get(group.concat(name));
			if (found != null) {
				return found;
			}
			group = getEnclosingName(group);
		}
		// Top level last: here the name as written must be a full name.
		return classes.get(name);
	}

	/**
	 * @return the name without its last part (the enclosing group), or null for an unqualified
	 *         name
	 */
	private static Name getEnclosingName(final Name name) {
		// Unqualified names have no enclosing group, which stops the outward walk in findClass.
		return name.visit(new NameReturnVisitor<Name>() {

			@Override
			public Name handle(final QualifiedName qualifiedName) {
				return qualifiedName.getNameWithoutLast(new ArrayList<>());
			}

			@Override
			public Name handle(final UnqualifiedName unqualifiedName) {
				return null;
			}
		});
	}
}
