/*
 * Stand-in for the Koneki LDT core (not on any registry): a name used in an expression, with the
 * definition it stands for.
 */
package org.eclipse.koneki.ldt.core.internal.ast.models.file;

import org.eclipse.koneki.ldt.core.internal.ast.models.api.Item;

public class Identifier extends LuaExpression {

	private final Item definition;

	public Identifier(int start, int end, Item definition) {
		super(start, end);
		this.definition = definition;
	}

	public Item getDefinition() {
		return definition;
	}
}
