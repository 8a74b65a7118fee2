/*
 * Visitor over the same eight type kinds as GenTypeVisitor, with handlers that may throw the
 * checked exception Y.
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
 * Generic.accept declares throws X for this visitor, so an exception thrown by a handler
 * propagates out of accept unchanged.
 */
public interface GenTypeVisitorException<Y extends Exception> {
    void handle(GenClass genClass) throws Y;

    void handle(GenCollectionType genCollectionType) throws Y;

    void handle(GenPrimitiveType genPrimitiveType) throws Y;

    void handle(GenMapType genMapType) throws Y;

    void handle(GenImportType genImportType) throws Y;

    /**
     * Called by Generic.accept when a Generic is visited with this visitor form.
     */
    void handle(Generic generic) throws Y;

    void handle(GenDummyType genDummyType) throws Y;

    void handle(final GenJavaUtilCollection genJavaUtilCollection) throws Y;
}
