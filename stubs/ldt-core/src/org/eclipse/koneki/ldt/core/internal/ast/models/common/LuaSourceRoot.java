/*
 * Stand-in for the Koneki LDT core (not on any registry): the model of one Lua file.
 */
package org.eclipse.koneki.ldt.core.internal.ast.models.common;

import org.eclipse.koneki.ldt.core.internal.ast.models.file.LuaInternalContent;

public class LuaSourceRoot {

	private final LuaInternalContent internalContent;

	public LuaSourceRoot(LuaInternalContent internalContent) {
		this.internalContent = internalContent;
	}

	public LuaInternalContent getInternalContent() {
		return internalContent;
	}
}
