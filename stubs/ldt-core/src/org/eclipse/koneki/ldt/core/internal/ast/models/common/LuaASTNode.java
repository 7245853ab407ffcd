/*
 * Stand-in for the Koneki LDT core (not on any registry): a node of a Lua file's model, with the
 * document range it covers (start inclusive, end exclusive).
 */
package org.eclipse.koneki.ldt.core.internal.ast.models.common;

public abstract class LuaASTNode {

	private final int start;
	private final int end;

	protected LuaASTNode(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int sourceStart() {
		return start;
	}

	public int sourceEnd() {
		return end;
	}
}
