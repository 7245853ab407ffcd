/*
 * Stand-in for the Koneki LDT core (not on any registry): a method call, object:name(...).
 */
package org.eclipse.koneki.ldt.core.internal.ast.models.file;

public class Invoke extends LuaExpression {

	private final String functionName;

	public Invoke(int start, int end, String functionName) {
		super(start, end);
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}
}
