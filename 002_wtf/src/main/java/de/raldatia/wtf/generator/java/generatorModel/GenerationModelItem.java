/*
 * An abstract model node with a mutable name, set at construction and changeable through setName;
 * subclasses supply visitor dispatch through accept.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenerationModelItemVisitor;

public abstract class GenerationModelItem {
	private String name;

	protected GenerationModelItem(String name) {
		this.name = name;
	}

	public abstract void accept(GenerationModelItemVisitor visitor);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
