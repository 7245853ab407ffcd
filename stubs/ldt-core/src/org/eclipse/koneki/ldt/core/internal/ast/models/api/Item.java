/*
 * Stand-in for the Koneki LDT core (not on any registry): a named definition (variable or function).
 */
package org.eclipse.koneki.ldt.core.internal.ast.models.api;

public class Item {

	private final String name;

	public Item(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
