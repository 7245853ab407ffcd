/*
 * Stand-in for the Koneki LDT core (not on any registry): a Lua expression.
 */
package org.eclipse.koneki.ldt.core.internal.ast.models.file;

import org.eclipse.koneki.ldt.core.internal.ast.models.common.LuaASTNode;

public class LuaExpression extends LuaASTNode {

	public LuaExpression(int start, int end) {
		super(start, end);
	}
}
