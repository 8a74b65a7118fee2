package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Base of every generated or referenced class and interface. Operations and implemented
 * interfaces are kept by reference as passed in; imports start empty, generics and inner classes
 * start as empty lists.
 */
public abstract class GenClass extends GenType {

	private static final String PACKAGE_SEPARATOR = ".";

	private static final String JAVA_FILE_ENDING = ".java";

	/**
	 * Kept as passed in. overrideExistingOperation keeps an operation's position only when this is
	 * a List.
	 */
	private final Collection<GenJavaOperation> operations;

	private final Collection<GenInterfaceClass> implement;

	/**
	 * Null for an inner class, which is named without a package.
	 */
	private GenPackage packag;

	private GenComment comment;

	private String nonGeneratedPart;

	private String imports;

	private final List<Generic> generics;

	private final Collection<GenClassClass> innerClasses;

	protected GenClass(final String name, final Collection<GenJavaOperation> operations, final Collection<GenInterfaceClass> implement,
			final GenPackage packag, final GenComment comment, final String nonGeneratedPart) {
		super(name);
		this.operations = operations;
		this.implement = implement;
		this.packag = packag;
		this.comment = comment;
		this.nonGeneratedPart = nonGeneratedPart;
		this.imports = "";
		this.generics = new Vector<Generic>();
		this.innerClasses = new Vector<GenClassClass>();
	}

	public abstract void accept(GenClassVisitor visitor);

	public abstract <X> X accept(GenClassVisitorReturn<X> visitor);

	public abstract <Y extends Exception> void accept(GenClassVisitorException<Y> visitor) throws Y;

	@Override
	public void accept(final GenTypeVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenTypeVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <X extends Exception> void accept(final GenTypeVisitorException<X> visitor) throws X {
		visitor.handle(this);
	}

	/**
	 * Example: package a.b and name C give a.b.C; without a package the name alone.
	 */
	@Override
	public String getFullyQualifiedTypeName() {
		if (this.getPackag() == null) {
			return this.getName();
		}
		return this.getPackag().toString() + PACKAGE_SEPARATOR + this.getName();
	}

	/**
	 * The class's own type parameters are not appended: a reference to the class carries no
	 * arguments of its own (SuperGenerationTransformer writes the arguments of a tuple itself).
	 */
	@Override
	public String getFullyQualifiedTypeNameWithGenericArguments() {
		return this.getFullyQualifiedTypeName();
	}

	/**
	 * The class that implements this one: a class is its own implementor, an interface with a class
	 * implementation has its class representation, and simple, external and primitive classes have
	 * none (null).
	 */
	public GenClassClass getImplementor() {
		return this.accept(new GenClassVisitorReturn<GenClassClass>() {

			@Override
			public GenClassClass handle(final GenClassClass genClassClass) {
				return genClassClass;
			}

			@Override
			public GenClassClass handle(final GenInterfaceClass genInterfaceClass) {
				return genInterfaceClass.accept(new GenInterfaceClassVisitorReturn<GenClassClass>() {

					@Override
					public GenClassClass handle(final GenSimpleInterfaceClass interfaceClass) {
						return null;
					}

					@Override
					public GenClassClass handle(final GenInterfaceWithClassImplClass interfaceWithClassImplClass) {
						return interfaceWithClassImplClass.getClassRepresentation();
					}

					@Override
					public GenClassClass handle(final GenExternalInterfaceClass externalInterface) {
						return null;
					}
				});
			}

			@Override
			public GenClassClass handle(final GenPrimitiveClass genPrimitiveClass) {
				return null;
			}
		});
	}

	/**
	 * Replaces the operation of this class that has the same signature (name and parameter types)
	 * by the given one, in the same place. An operation in the simple state (a clipped text) takes
	 * over the parameters of the replaced one, whose names the clipped file name does not hold, and
	 * remembers the replaced operation.
	 * 
	 * @return false if no operation has that signature; nothing is changed then.
	 */
	public boolean overrideExistingOperation(final GenJavaOperation operation) {
		final GenJavaOperation existing = getOperation(this.getOperations(), operation);
		if (existing == null) {
			return false;
		}
		// The parameters are taken over before the swap, so the new operation already has the old
		// parameter names when it is placed.
		takeOver(existing, operation);
		// In a List the new operation takes the old one's position, so the file keeps its member
		// order. Any other collection gets it at the end.
		if (this.getOperations() instanceof List) {
			final List<GenJavaOperation> list = (List<GenJavaOperation>) this.getOperations();
			list.set(list.indexOf(existing), operation);
		} else {
			this.getOperations().remove(existing);
			this.getOperations().add(operation);
		}
		return true;
	}

	/**
	 * Adds the given operation if it implements an abstract operation of a supertype: an operation
	 * of an implemented interface or an abstract operation of the superclass, searched upwards. A
	 * clipped operation then replaces a concrete copy of the abstract one, so that merging the
	 * clipped text leaves the supertype's operation as it is.
	 * 
	 * @return false if no supertype has such an operation; nothing is changed then.
	 */
	public boolean tryToOverrideAbstractOperation(final GenJavaOperation operation) {
		final GenJavaOperation abstractOperation = this.getInheritedAbstractOperation(operation);
		if (abstractOperation == null) {
			return false;
		}
		// The concrete copy stands in for the inherited operation. The clipped operation remembers
		// the copy, and the supertype's own operation is never touched.
		takeOver(getConcreteCopy(abstractOperation), operation);
		this.addOperation(operation);
		return true;
	}

	GenJavaOperation getInheritedAbstractOperation(final GenJavaOperation operation) {
		// Interfaces are searched before the superclass, each depth-first: first its own
		// operations, then the interfaces it extends. The first match wins.
		for (final GenInterfaceClass current : this.getImplement()) {
			final GenJavaOperation found = getOperation(current.getOperations(), operation);
			if (found != null) {
				return found;
			}
			final GenJavaOperation inherited = current.getInheritedAbstractOperation(operation);
			if (inherited != null) {
				return inherited;
			}
		}
		return this.accept(new GenClassVisitorReturn<GenJavaOperation>() {

			@Override
			public GenJavaOperation handle(final GenClassClass genClassClass) {
				final GenClassClass extend = genClassClass.getExtend();
				// A class without a superclass ends the upward search.
				if (extend == null) {
					return null;
				}
				final GenJavaOperation found = getOperation(extend.getOperations(), operation);
				if (found != null) {
					// A concrete operation of the superclass already implements any abstract one
					// further up.
					return isAbstract(found) ? found : null;
				}
				// If the superclass does not declare it, the search goes on with the superclass's
				// interfaces and its own superclass.
				return extend.getInheritedAbstractOperation(operation);
			}

			@Override
			public GenJavaOperation handle(final GenInterfaceClass genInterfaceClass) {
				// An interface has no superclass; the interfaces it extends were already searched
				// in the loop above.
				return null;
			}

			@Override
			public GenJavaOperation handle(final GenPrimitiveClass genPrimitiveClass) {
				return null;
			}
		});
	}

	/**
	 * The operation among the given ones whose signature equals the given operation's, or null.
	 */
	private static GenJavaOperation getOperation(final Collection<GenJavaOperation> operations, final GenJavaOperation operation) {
		// Only the name and the parameters form the signature; return type and modifiers play no
		// part. GenOperationSignature decides equality.
		final GenOperationSignature signature = GenOperationSignature.create(operation.getName(), operation.getParameters());
		for (final GenJavaOperation current : operations) {
			if (signature.equals(GenOperationSignature.create(current.getName(), current.getParameters()))) {
				// The first match in iteration order is returned.
				return current;
			}
		}
		return null;
	}

	private static boolean isAbstract(final GenJavaOperation operation) {
		return operation.getState().accept(new GenOperationStateVisitorReturn<Boolean>() {

			@Override
			public Boolean handle(final GenSimpleOperationState genSimpleOperationState) {
				// A clipped text is not parsed, so it never counts as abstract.
				return false;
			}

			@Override
			public Boolean handle(final GenFullParsedOperationState genFullParsedOperationState) {
				return genFullParsedOperationState.getModifiers().contains(GenOperationModifier.ABSTRACT);
			}
		});
	}

	/**
	 * A fully parsed operation is copied without its ABSTRACT modifier; an operation in the simple
	 * state is returned as it is.
	 */
	private static GenJavaOperation getConcreteCopy(final GenJavaOperation operation) {
		return operation.getState().accept(new GenOperationStateVisitorReturn<GenJavaOperation>() {

			@Override
			public GenJavaOperation handle(final GenSimpleOperationState genSimpleOperationState) {
				return operation;
			}

			@Override
			public GenJavaOperation handle(final GenFullParsedOperationState s) {
				// The modifiers and exceptions are copied, so removing ABSTRACT leaves the
				// original operation as it was. Comment, return type, visibility and body are
				// shared.
				final Collection<GenOperationModifier> modifiers = new Vector<GenOperationModifier>(s.getModifiers());
				modifiers.remove(GenOperationModifier.ABSTRACT);
				return GenJavaOperation.create(operation.getName(), operation.getParameters(), GenFullParsedOperationState.create(s.getComment(),
						new Vector<GenException>(s.getExceptions()), s.getReturntyp(), modifiers, s.getVisibility(), s.getMethodBody()));
			}
		});
	}

	/**
	 * Lets an operation in the simple state take the place of the overwritten one (see
	 * overrideExistingOperation); a fully parsed operation is left as it is.
	 */
	private static void takeOver(final GenJavaOperation overwritten, final GenJavaOperation operation) {
		operation.getState().accept(new GenOperationStateVisitor() {

			@Override
			public void handle(final GenSimpleOperationState genSimpleOperationState) {
				// The overwritten operation is remembered so that the clipped text can be merged
				// with it.
				genSimpleOperationState.setOverwrittenOperation(overwritten);
				// Copied first: if both operations share one parameter list, clear would also
				// empty the source.
				final List<GenParameter> parameters = new ArrayList<GenParameter>(overwritten.getParameters());
				operation.getParameters().clear();
				operation.getParameters().addAll(parameters);
			}

			@Override
			public void handle(final GenFullParsedOperationState genFullParsedOperationState) {
				// keeps its own parameters
			}
		});
	}

	/**
	 * ".java"; aspects are written to ".aj" files.
	 */
	public String getFileEnding() {
		return JAVA_FILE_ENDING;
	}

	/**
	 * The package of a qualified name, e.g. a.b for a.b.C; null for a name without a dot.
	 */
	protected static GenPackage getPackageOf(final String qualifiedName) {
		// Example: "a.b.C" gives the parts "a" and "b", built as a and then a.b. "C" alone gives
		// null.
		final int lastDot = qualifiedName.lastIndexOf(PACKAGE_SEPARATOR);
		if (lastDot < 0) {
			return null;
		}
		GenPackage result = null;
		for (final String current : qualifiedName.substring(0, lastDot).split("\\.")) {
			result = result == null ? GenUnqualifiedPackage.create(current) : result.addName(current);
		}
		return result;
	}

	/**
	 * The last part of a qualified name, e.g. C for a.b.C.
	 */
	protected static String getSimpleNameOf(final String qualifiedName) {
		// lastIndexOf returns -1 when there is no dot, so the whole name is returned: "C" gives
		// "C".
		return qualifiedName.substring(qualifiedName.lastIndexOf(PACKAGE_SEPARATOR) + 1);
	}

	public Collection<GenJavaOperation> getOperations() {
		return this.operations;
	}

	/**
	 * Adds to the collection passed at construction, so that collection must accept additions.
	 */
	public void addOperation(final GenJavaOperation operation) {
		this.operations.add(operation);
	}

	/**
	 * The implemented interfaces of a class; the extended interfaces of an interface.
	 */
	public Collection<GenInterfaceClass> getImplement() {
		return this.implement;
	}

	public GenPackage getPackag() {
		return this.packag;
	}

	public void setPackag(final GenPackage packag) {
		this.packag = packag;
	}

	public GenComment getComment() {
		return this.comment;
	}

	public void setComment(final GenComment comment) {
		this.comment = comment;
	}

	public String getNonGeneratedPart() {
		return this.nonGeneratedPart;
	}

	public void setNonGeneratedPart(final String nonGeneratedPart) {
		this.nonGeneratedPart = nonGeneratedPart;
	}

	/**
	 * The import lines of the file, "" when there are none.
	 */
	public String getImports() {
		return this.imports;
	}

	public void setImports(final String imports) {
		this.imports = imports;
	}

	/**
	 * The live list, so callers add type parameters to it directly.
	 */
	public List<Generic> getGenerics() {
		return this.generics;
	}

	public Collection<GenClassClass> getInnerClasses() {
		return this.innerClasses;
	}

}
