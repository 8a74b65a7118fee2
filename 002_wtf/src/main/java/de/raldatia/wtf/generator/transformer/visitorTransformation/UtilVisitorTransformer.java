/*
 * Holds the text pieces and helpers used when generating visitor code. The constants give the
 * names of the accept and handle operations, the body of an accept method, the visitor class
 * suffixes and default comments. Two static helpers lower-case the first letter of a name and test
 * whether a class type carries the visitable modifier. The private constructor keeps the class
 * static-only.
 */
package de.raldatia.wtf.generator.transformer.visitorTransformation;

import de.raldatia.wtf.common.ast.type.ClassModifier;
import de.raldatia.wtf.common.ast.type.ClassModifierAbstract;
import de.raldatia.wtf.common.ast.type.ClassModifierService;
import de.raldatia.wtf.common.ast.type.ClassModifierTransient;
import de.raldatia.wtf.common.ast.type.ClassModifierVisitable;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitorReturn;

import java.util.Iterator;

public final class UtilVisitorTransformer {

	private UtilVisitorTransformer() {
		// do only static
	}

	public static final String HANDLE_OPNAME = "handle";
	public static final String ACCEPT_OPNAME = "accept";
	/**
	 * Composes to "visitor.handle(this);", and ACCEPT_METHOD_RETURN to "return
	 * visitor.handle(this);", so the accept parameter must be named as in ACCEPT_PARAMETER_NAME.
	 */
	public static final String ACCEPT_METHOD_WITHOUT_RETURN = "visitor." + HANDLE_OPNAME + "(this);";
	public static final String ACCEPT_METHOD_RETURN = "return " + ACCEPT_METHOD_WITHOUT_RETURN;
	public static final String ACCEPT_PARAMETER_NAME = "visitor";
	public static final String FULL_VISITOR_SUFFIX = "$Visitor";
	public static final String PARTIAL_VISITOR_SUFFIX = "$PartialVisitor";
	public static final String DEFAULT_VISITOR_COMMENT = "This class represents a visitor.";
	public static final String DEFAULT_HANDLE_COMMENT = "This operation is part of a visitor.";
	public static final String DEFAULT_ACCEPT_COMMENT = "This is an accept-Operation for a visitor.";
	public static final String DEFAULT_HANDLE_METHOD = "// TODO: Implement method!";
	public static final char JAVA_LINE_END = ';';

	/**
	 * Only the first character changes, so "FooBar" becomes "fooBar"; an empty string makes
	 * substring(0, 1) throw StringIndexOutOfBoundsException.
	 */
	public static String firstToLowerCase(final String s) {
		final String first = s.substring(0, 1);
		final String firstLower = first.toLowerCase();
		return firstLower + s.substring(1);
	}

	public static boolean isVisitable(final ClassType c) {
		boolean result = false;
		final Iterator<ClassModifier> i = c.getModifiers().iterator();
		// The loop stops at the first visitable modifier because result becomes true; a class
		// without modifiers yields false.
		while (!result && i.hasNext()) {
			final ClassModifier current = i.next();
			// The visitor returns true only for ClassModifierVisitable; the abstract, service and
			// transient modifiers all return false.
			result = current.accept(new ClassModifierVisitorReturn<Boolean>() {
				@Override
				public Boolean handle(final ClassModifierAbstract modAbstract) {
					return false;
				}

				@Override
				public Boolean handle(final ClassModifierService modService) {
					return false;
				}

				@Override
				public Boolean handle(final ClassModifierTransient modTransient) {
					return false;
				}

				@Override
				public Boolean handle(final ClassModifierVisitable visitable) {
					return true;
				}
			});
		}
		return result;
	}

	public static final String RETURN_VISITOR = "Return";
	public static final String EXCEPTION_VISITOR = "Exception";

}
