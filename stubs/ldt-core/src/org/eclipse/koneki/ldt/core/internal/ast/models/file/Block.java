/*
 * Stand-in for the Koneki LDT core (not on any registry): a block of Lua code. Its content is the
 * calls made in the block and the blocks nested in it (function bodies, loops, branches).
 */
package org.eclipse.koneki.ldt.core.internal.ast.models.file;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.koneki.ldt.core.internal.ast.models.common.LuaASTNode;

public class Block extends LuaASTNode {

	private final List<LuaASTNode> content = new ArrayList<LuaASTNode>();

	public Block(int start, int end) {
		super(start, end);
	}

	public List<LuaASTNode> getContent() {
		return content;
	}
}
