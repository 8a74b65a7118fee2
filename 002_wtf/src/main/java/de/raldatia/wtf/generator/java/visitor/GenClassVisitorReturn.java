/*
 * Three-way class visitor in which each handler returns a value of type X for the class kind it
 * receives.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;

public interface GenClassVisitorReturn<X> {
    X handle(GenClassClass genClassClass);

    X handle(GenInterfaceClass genInterfaceClass);

    X handle(GenPrimitiveClass genPrimitiveClass);
}
