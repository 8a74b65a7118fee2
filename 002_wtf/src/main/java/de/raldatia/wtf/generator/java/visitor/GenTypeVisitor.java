/*
 * Visitor without a result over eight type kinds, among them classes, collections, primitives,
 * maps, imports and generics.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenCollectionType;
import de.raldatia.wtf.generator.java.generatorModel.GenDummyType;
import de.raldatia.wtf.generator.java.generatorModel.GenImportType;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaUtilCollection;
import de.raldatia.wtf.generator.java.generatorModel.GenMapType;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveType;
import de.raldatia.wtf.generator.java.generatorModel.Generic;

/**
 * Adding a type kind means adding a handle method here and in every implementation.
 */
public interface GenTypeVisitor {
    void handle(GenClass genClass);

    void handle(GenCollectionType genCollectionType);

    void handle(GenPrimitiveType genPrimitiveType);

    void handle(GenMapType genMapType);

    void handle(GenImportType genImportType);

    /**
     * Reached from Generic.accept, which passes itself so overload resolution selects this method.
     */
    void handle(Generic generic);

    void handle(GenJavaUtilCollection javaUtilCollection);

    void handle(GenDummyType genDummyType);

}
