/*
 * Visitor without a result over three primitive types: integer, string and void.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenIntegerType;
import de.raldatia.wtf.generator.java.generatorModel.GenStringType;
import de.raldatia.wtf.generator.java.generatorModel.GenVoidType;

public interface GenPrimitiveTypeVisitor {
    void handle(GenIntegerType integerType);

    void handle(GenStringType stringType);

    void handle(GenVoidType voidType);
}
