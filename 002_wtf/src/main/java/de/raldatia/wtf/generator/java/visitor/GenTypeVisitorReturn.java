/*
 * Visitor over the eight type kinds, with each handler returning a value of type X.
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
 * Generic.accept returns whatever its handler returns, so the result of a visit is the handler's
 * X.
 */
public interface GenTypeVisitorReturn<X> {
    X handle(GenClass genClass);

    X handle(GenCollectionType genCollectionType);

    X handle(GenPrimitiveType genPrimitiveType);

    X handle(GenMapType genMapType);

    X handle(GenImportType genImportType);

    X handle(GenDummyType genDummyType);

    /**
     * Called by Generic.accept, which passes its result straight back to the caller.
     */
    X handle(Generic generic);

    X handle(GenJavaUtilCollection javaUtilCollection);
}
