/*
 * Visitor over name and reference type references, with each handler returning a value of type X.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByName;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByReference;

public interface GenTypeReferenceVisitorReturn<X> {
    X handle(GenTypeReferenceByName byName);

    X handle(GenTypeReferenceByReference byReference);
}
