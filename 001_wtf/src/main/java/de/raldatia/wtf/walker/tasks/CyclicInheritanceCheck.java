/*
 * Rejects class hierarchies in which a class is reached again while following supertypes upward.
 * The walker calls handleClass once per class, and each call starts a fresh CyclicChecker. The
 * checker records the names on the current inheritance path and recurses into every supertype that
 * resolves to a class type. It throws CyclicInheritanceException when a name repeats, and a
 * base-type supertype ends a path. Groups, attributes, constructors and operations are passed
 * over, and the begin and finalize hooks do nothing.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorException;
import de.raldatia.wtf.common.exception.walker.CyclicInheritanceException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.token.Token;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks the class inheritance for cycles.
 *
 */
public final class CyclicInheritanceCheck extends SimpleWalkerTask {
    private CyclicInheritanceCheck(final Model m, final TaskExecutor taskmanager) {
        super(m, taskmanager);
    }

    public static CyclicInheritanceCheck create(final Model m, final TaskExecutor taskmanager) {
        return new CyclicInheritanceCheck(m, taskmanager);
    }

    @Override
    public void handleGroup(final Group g) throws TaskException {
        // nothing to do
    }

    @Override
    public void handleClass(final ClassType c) throws TaskException {
        // A new checker per class keeps names from one class's walk out of the next, so each class
        // is judged on its own path.
        final CyclicChecker cyclicChecker = new CyclicChecker();
        cyclicChecker.checkClassInheritance(c);
    }

    @Override
    public void handleAttribute(final Attribute a, final ClassType owner)
            throws TaskException {
        // nothing to do
    }

    /**
     * Follows the supertypes of a class and throws a fitting Exception when a
     * class inheritance cycle is found.
     */
    private class CyclicChecker {
        /**
         * Names of the classes on the path from the starting class down to the one being checked;
         * each branch of the walk owns its own copy.
         */
        private final Set<Name> foundSupertypes = new HashSet<>();

        /**
         * Copies the parent's path rather than sharing it, so siblings do not see each other's
         * names. In a diamond where D extends B and C, and both extend A, the C branch starts from
         * {D}, not {D, B}, and reaching A twice is not reported.
         */
        CyclicChecker(final Set<Name> alreadyFoundSupertypes) {
            this.foundSupertypes.addAll(alreadyFoundSupertypes);
        }

        CyclicChecker() {
        }

        void checkClassInheritance(final ClassType c, final Token firstToken, final Token lastToken) throws CyclicInheritanceException {
            // Worked case: A extends B, and B extends A. Checking A gives {A}. B is not in it, so
            // B is added, giving {A, B}. B's supertype A is then found in the copy, and the
            // exception carries the tokens of the reference to A in B's supertype list.
            if (this.foundSupertypes.contains(c.getTypeName())) {
                throw CyclicInheritanceException.create(c.getTypeName(), firstToken, lastToken);
            }
            checkClassInheritance(c);
        }

        public void checkClassInheritance(final ClassType c) throws CyclicInheritanceException {
            // The name is added before recursing, so a class listing itself as a supertype is
            // caught on the first step. A loop not passing through c, such as c extends A with A
            // and B extending each other, is still caught when A reappears, which also ends the
            // recursion.
            this.foundSupertypes.add(c.getTypeName());
            for (final Type current : c.getSuperTypes()) {
                // The supertype reference is resolved to its atomic type for the visit, while the
                // reference itself is kept so its tokens can locate the error.
                final AtomicType targetType = HelperUtils.getReferencedAtomicType(current);
                final CyclicChecker cyclicChecker = new CyclicChecker(this.foundSupertypes);
                targetType.accept(new AtomicTypeVisitorException<CyclicInheritanceException>() {
                    @Override
                    public void handle(final BaseType baseType) throws CyclicInheritanceException {
                        // skip BaseTypes
                    }

                    @Override
                    public void handle(final ClassType clazz) throws CyclicInheritanceException {
                        cyclicChecker.checkClassInheritance(clazz, current.getFirstToken(), current.getLastToken());
                    }
                });
            }
        }
    }

    @Override
    public void beginTask() throws TaskException {
        // nothing to do
    }

    @Override
	public void finalizeTask() throws TaskException {
        // nothing to do
    }

	@Override
	public void handleConstructorOrOperation(ConstructorOrOperation coo, ClassType owner) throws TaskException {
		// nothing to do
	}
}
