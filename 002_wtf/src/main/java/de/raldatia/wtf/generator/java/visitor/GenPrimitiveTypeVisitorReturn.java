/*
 * Visitor over the integer, string and void primitive types, with each handler returning a value
 * of type X.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenIntegerType;
import de.raldatia.wtf.generator.java.generatorModel.GenStringType;
import de.raldatia.wtf.generator.java.generatorModel.GenVoidType;

public interface GenPrimitiveTypeVisitorReturn<X> {
    X handle(GenIntegerType integerType);

    X handle(GenStringType stringType);

    X handle(GenVoidType voidType);
}
