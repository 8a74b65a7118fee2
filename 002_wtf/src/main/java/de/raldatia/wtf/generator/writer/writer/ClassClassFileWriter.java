/*
 * Fills a Velocity context for writing a generated class. writeClassClass first runs the inherited
 * writeClass, then fetches the current context and puts in the class modifiers, the constructor
 * descriptions and the extends clause under fixed keys. The template reads these keys.
 * getAttributes turns attributes into one key-value map each and is package-visible; this class's
 * own context setup does not call it. Subclasses choose the template and whether types are written
 * fully qualified.
 */
package de.raldatia.wtf.generator.writer.writer;

import de.raldatia.wtf.generator.java.generatorModel.GenAspectAttribute;
import de.raldatia.wtf.generator.java.generatorModel.GenAttribute;
import de.raldatia.wtf.generator.java.generatorModel.GenAttributeModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaAttribute;
import de.raldatia.wtf.generator.java.generatorModel.GenOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;
import de.raldatia.wtf.generator.java.visitor.GenAttributeVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.apache.velocity.context.Context;

public abstract class ClassClassFileWriter extends ClassFileWriter {

	private static final String CONSTRUCTOR_KEY = "constructors";
	private static final String CONSTRUCTOR_COMMENT_KEY = "constructorComment";
	static final String ATTRIBUTES_KEY = "attributes";

	public ClassClassFileWriter(final String template, final boolean fullyQualified) {
		super(template, fullyQualified);
	}

	void writeClassClass(final GenClassClass c) {
		// The context is fetched only after writeClass has run, so the entries below go into the
		// context current at that point.
		writeClass(c);
		setUpContext(c, getCurrentContext());
	}

	private void setUpContext(final GenClassClass c, final Context currentContext) {
		setClassModifier(c, currentContext);
		setConstructors(c, currentContext);
		setExtends(c, currentContext);
	}

	private void setClassModifier(final GenClassClass c, final Context currentContext) {
		final Vector<String> modifiers = new Vector<String>();
		// Each modifier is stored by its toString form, in the order getModifieres yields them, as
		// a list under "classModifiers".
		for (final GenClassModifier modifier : c.getModifieres()) {
			modifiers.add(modifier.toString());
		}
		currentContext.put("classModifiers", modifiers);
	}

	/**
	 * Builds one map per attribute with the keys "visibility", "name", "typ" and "modifiers", in
	 * the collection's order; an empty collection gives an empty vector.
	 */
	Vector<HashMap<String, Object>> getAttributes(final Collection<? extends GenAttribute> attributes) {
		final Vector<HashMap<String, Object>> result = new Vector<HashMap<String, Object>>();
		for (final GenAttribute attribute : attributes) {
			final HashMap<String, Object> current = new HashMap<String, Object>();
			current.put("visibility", attribute.getVisibility().toString());
			current.put("name", attribute.getName());
			current.put("typ", typeToString(attribute.getTyp()));
			final Vector<String> modifiers = new Vector<String>();
			for (final GenAttributeModifier modifier : attribute.getModifiers()) {
				modifiers.add(modifier.toString());
			}
			current.put("modifiers", modifiers);
			// The visitor's return value is discarded; it is used only to add aspect-specific
			// entries to the current map.
			attribute.accept(new GenAttributeVisitorReturn<GenAttribute>() {

				@Override
				public GenAttribute handleJavaAttribute(final GenJavaAttribute attribute) {
					// Nothing special to do
					return attribute;
				}

				@Override
				public GenAttribute handleAspectAttribute(final GenAspectAttribute attribute) {
					// For an aspect attribute whose owner is rendered "Foo", "targedClass" becomes
					// "Foo.", a prefix for the attribute name; Java attributes get no such key.
					current.put("targedClass", typeToString(attribute.getOwner()) + ".");
					return attribute;
				}
			});
			result.add(current);
		}
		return result;
	}

	private void setConstructors(final GenClass c, final Context currentContext) {
		// Only the GenClassClass branch writes to the context; the interface and primitive
		// branches leave the constructor key unset.
		c.accept(new GenClassVisitor() {

			@Override
			public void handle(final GenInterfaceClass interfaceClass) {
				// Do nothing
			}

			@Override
			public void handle(final GenClassClass classClass) {
				final Vector<HashMap<String, Object>> constructors = new Vector<HashMap<String, Object>>();
				for (final GenOperation constructor : classClass.getConstructors()) {
					// Only constructors in the fully parsed state get a map; simple-state
					// constructors are skipped, so the list can be shorter than getConstructors.
					constructor.getState().accept(new GenOperationStateVisitor() {

						@Override
						public void handle(final GenFullParsedOperationState s) {
							final HashMap<String, Object> current = new HashMap<String, Object>();
							current.put("visibility", s.getVisibility().toString());
							current.put("parameter", getParamString(constructor.getParameters()));
							current.put("method", s.getMethodBody());
							current.put(CONSTRUCTOR_COMMENT_KEY, s.getComment().getText());
							current
									.put("exceptions",
											getExceptionString(s.getExceptions()));
							constructors.add(current);
						}

						@Override
						public void handle(final GenSimpleOperationState s) {
							// Do nothing
						}

					});
				}
				// The list is stored even when it is empty, so the template always finds the key
				// for a class.
				currentContext.put(CONSTRUCTOR_KEY, constructors);
			}

			@Override
			public void handle(final GenPrimitiveClass primitiveClass) {
				// Do nothing
			}
		});

	}

	private void setExtends(final GenClassClass c, final Context currentContext) {
		// A class with a superclass gets "extends " plus its type string; the top of a hierarchy
		// gets an empty string rather than no entry.
		if (c.getExtend() != null) {
			currentContext.put("extends", "extends " + typeToString(c.getExtend()));
		} else {
			currentContext.put("extends", "");
		}
	}

}
