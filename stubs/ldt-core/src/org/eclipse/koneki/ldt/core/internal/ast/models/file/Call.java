/*
 * Stand-in for the Koneki LDT core (not on any registry): a function call, f(...).
 */
package org.eclipse.koneki.ldt.core.internal.ast.models.file;

public class Call extends LuaExpression {

	private final LuaExpression function;

	public Call(int start, int end, LuaExpression function) {
		super(start, end);
		this.function = function;
	}

	public LuaExpression getFunction() {
		return function;
	}
}
