/*
 * Visitor without a result that splits classes into three kinds: ordinary class, interface and
 * primitive.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;

/**
 * Implementers must cover all three kinds.
 */
public interface GenClassVisitor {
	void handle(GenClassClass genClassClass);

	void handle(GenInterfaceClass genInterfaceClass);

	void handle(GenPrimitiveClass genPrimitiveClass);
}
