/*
 * Stand-in for the Koneki LDT core (not on any registry): the code of a Lua file, its top block.
 */
package org.eclipse.koneki.ldt.core.internal.ast.models.file;

public class LuaInternalContent {

	private final Block content;

	public LuaInternalContent(Block content) {
		this.content = content;
	}

	public Block getContent() {
		return content;
	}
}
