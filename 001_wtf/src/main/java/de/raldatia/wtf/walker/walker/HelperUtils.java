package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.InvalidState;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

/**
 * Static entry points that resolve types once the referencer has run. A proxy still by name or
 * invalid throws ASTException with the referencer message; only tryGetTargetType returns null
 * instead.
 */
public final class HelperUtils {
	
	private static final String ERROR_MESSAGE = "Referencer must run successfully before this task!!! ";
	private static final String ERROR_WAS_COMPOSITE_MESSAGE = "It was a CompositeType!";
	private static final String ERROR_WAS_TYPEPROXY_MESSAGE = "It was a TypeProxy!";
	private static final String ERROR_WAS_BASETYPE_MESSAGE = "It was a BaseType!";

	/**
	 * Not instantiable; all members are static.
	 */
	private HelperUtils() {
		
	}

	/**
	 * Gets a named type. If type is a TypeProxy, the target is returned.
	 * 
	 * @param type
	 *            A Type - Baseclass of all types
	 * @return The type (trying to resolve a TypeProxy)
	 */
	public static Type getReferencedType(final Type type) {
		// Resolves at most one proxy hop. Atomic and composite types come back unchanged, and a
		// proxy yields its direct target, which may itself be a proxy.
		return type.accept(new ReferencedTypeVisitor());
	}

    /**
     * Follows proxy chains until an atomic type is reached; throws if a composite type is met at
     * any hop.
     */
    public static AtomicType getReferencedAtomicType(final Type type) {
        return type.accept(new ReferencedAtomicTypeVisitor());
    }

    /**
     * Like getReferencedAtomicType, but a BaseType also throws, so only a ClassType is returned.
     */
    public static ClassType getReferencedClassType(final Type type) {
        return type.accept(new ReferencedClassTypeVisitor());
    }

	/**
	 * Gets the Target of a TypeProxy
	 * 
	 * @param typeProxy
	 *            A TypeProxy
	 * @return The target
	 */
	public static Type getTargetType(final TypeProxy typeProxy) {
		return typeProxy.getState().accept(new TypeProxyStateVisitorReturn<Type>() {

			@Override
			public Type handle(final ByNameState byName) {
				throw new ASTException(ERROR_MESSAGE + byName);
			}

			@Override
			public Type handle(final InvalidState invalidState) {
				throw new ASTException(ERROR_MESSAGE + invalidState.getName());
			}

			@Override
			public Type handle(final ByReferenceState byType) {
				return byType.getTarget();
			}
		});
	}

	/**
	 * Gets the Target of a TypeProxy or null if target is not defined.
	 * 
	 * @param typeProxy
	 *            A TypeProxy
	 * @return The target
	 */
	public static Type tryGetTargetType(final TypeProxy typeProxy) {
		// Returns null instead of throwing when the proxy is still by name or invalid, so callers
		// must check for null.
		return typeProxy.getState().accept(new TypeProxyStateVisitorReturn<Type>() {

			@Override
			public Type handle(final ByNameState byName) {
				return null;
			}

			@Override
			public Type handle(final InvalidState invalidState) {
				return null;
			}

			@Override
			public Type handle(final ByReferenceState byType) {
				return byType.getTarget();
			}
		});
	}

	/**
	 * Gets the AtomicType of the Target of the TypeProxy
	 * 
	 * @param typeProxy
	 *            A TypeProxy
	 * @return The AtomicType of typeProxy's target
	 */
	public static AtomicType getTargetAtomicType(final TypeProxy typeProxy) {
		// Resolves only one hop: a target that is itself a proxy throws instead of being followed,
		// unlike getReferencedAtomicType.
		return typeProxy.getState().accept(new TargetAtomicTypeStateVisitor());
	}

	/**
	 * Gets the ClassType of the Target of the TypeProxy
	 * 
	 * @param typeProxy
	 *            A TypeProxy
	 * @return The ClassType of typeProxy's target
	 */
	public static ClassType getTargetClassType(final TypeProxy typeProxy) {
		return typeProxy.getState().accept(new TargetClassTypeStateVisitor());
	}

	/**
	 * Gets the ByReferenceState of the TypeProxy
	 * 
	 * @param typeProxy
	 *            A TypeProxy
	 * @return The ByReferenceState of typeProxy
	 */
	public static ByReferenceState getByReferenceState(final TypeProxy typeProxy) {
		// Returns the state itself, so callers can reach the reference and not just its target.
		return typeProxy.getState().accept(new TypeProxyStateVisitorReturn<ByReferenceState>() {

			@Override
			public ByReferenceState handle(final ByNameState byName) {
				throw new ASTException(ERROR_MESSAGE + byName);
			}

			@Override
			public ByReferenceState handle(final InvalidState invalidState) {
				throw new ASTException(ERROR_MESSAGE + invalidState.getName());
			}

			@Override
			public ByReferenceState handle(final ByReferenceState byType) {
				return byType;
			}
		});
	}
}
