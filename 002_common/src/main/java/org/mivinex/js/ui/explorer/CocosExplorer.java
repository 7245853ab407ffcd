package org.mivinex.js.ui.explorer;

/**
 * The JavaScript projects' explorer: the Lua one under the id that CommandInitializer and
 * CurrentProjectLabel name for JavaScript projects.
 */
public class CocosExplorer extends org.mivinex.lua.ui.explorer.CocosExplorer {
}
