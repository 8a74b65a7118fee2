/*
 * Visitor without a result over the two ways a type is referenced: by name or by reference.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByName;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByReference;

public interface GenTypeReferenceVisitor {
    void handle(GenTypeReferenceByName byName);

    void handle(GenTypeReferenceByReference byReference);
}
