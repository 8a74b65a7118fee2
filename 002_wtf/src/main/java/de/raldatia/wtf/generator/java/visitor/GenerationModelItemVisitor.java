/*
 * Visitor without a result over five model items: class members, parameters, types, advice and
 * joinpoints.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenAdvice;
import de.raldatia.wtf.generator.java.generatorModel.GenClassMember;
import de.raldatia.wtf.generator.java.generatorModel.GenJoinpoint;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenType;

public interface GenerationModelItemVisitor {
	void handle(GenClassMember genClassMember);

	void handle(GenParameter genParameter);

	/**
	 * Takes any GenType, Generic included, because Generic extends GenType.
	 */
	void handle(GenType genType);

	void handle(GenAdvice genAdvice);

	void handle(GenJoinpoint genJoinpoint);
}
