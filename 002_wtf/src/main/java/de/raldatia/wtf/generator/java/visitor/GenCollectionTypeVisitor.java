/*
 * Visitor without a result over the two collection kinds, mutable list and mutable map.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenMutableList;
import de.raldatia.wtf.generator.java.generatorModel.GenMutableMap;

public interface GenCollectionTypeVisitor {
    void handle(GenMutableList genMutableList);

    void handle(GenMutableMap genMutableMap);
}
