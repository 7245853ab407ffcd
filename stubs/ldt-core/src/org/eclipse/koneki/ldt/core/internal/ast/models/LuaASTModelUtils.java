/*
 * Stand-in for the Koneki LDT core (not on any registry): builds the model of a Lua file from its
 * current text, parsed with luaj. A file that does not parse has an empty top block.
 */
package org.eclipse.koneki.ldt.core.internal.ast.models;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.koneki.ldt.core.internal.ast.models.api.Item;
import org.eclipse.koneki.ldt.core.internal.ast.models.common.LuaSourceRoot;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.Block;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.Call;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.Identifier;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.Invoke;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.LuaExpression;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.LuaInternalContent;
import org.luaj.vm2.ast.Exp;
import org.luaj.vm2.ast.SyntaxElement;
import org.luaj.vm2.ast.Visitor;
import org.luaj.vm2.parser.LuaParser;
import org.luaj.vm2.parser.ParseException;
import org.luaj.vm2.parser.TokenMgrError;

public class LuaASTModelUtils {

	public static LuaSourceRoot getLuaSourceRoot(ISourceModule module) {
		String source = module.getSource();
		Block root = new Block(0, source.length());
		try {
			// tabs become spaces so that the parser's columns count characters
			new Builder(source, root).visit(new LuaParser(new StringReader(source.replace('\t', ' '))).Chunk().block);
		} catch (ParseException e) {
			root.getContent().clear();
		} catch (TokenMgrError e) {
			root.getContent().clear();
		}
		return new LuaSourceRoot(new LuaInternalContent(root));
	}

	private static class Builder extends Visitor {

		private final List<Integer> lineStarts = new ArrayList<Integer>();
		private Block root;
		private Block current;

		Builder(String source, Block root) {
			this.root = root;
			lineStarts.add(0);
			for (int i = 0; i < source.length(); i++) {
				if (source.charAt(i) == '\n') {
					lineStarts.add(i + 1);
				}
			}
		}

		private int start(SyntaxElement e) {
			return e.beginLine > 0 ? lineStarts.get(e.beginLine - 1) + e.beginColumn - 1 : 0;
		}

		private int end(SyntaxElement e) {
			return e.endLine > 0 ? lineStarts.get(e.endLine - 1) + e.endColumn : 0;
		}

		@Override
		public void visit(org.luaj.vm2.ast.Block block) {
			Block parent = current;
			if (root != null) {
				current = root;
				root = null;
			} else if (block.beginLine > 0) {
				current = new Block(start(block), end(block));
				parent.getContent().add(current);
			}
			super.visit(block);
			current = parent;
		}

		@Override
		public void visit(Exp.FuncCall call) {
			// Each call gets a fresh Item holding only the name, so two uses of one name share no
			// definition object, while LDT links an identifier to the item of its declaration.
			LuaExpression function = call.lhs instanceof Exp.NameExp
					? new Identifier(start(call.lhs), end(call.lhs), new Item(((Exp.NameExp) call.lhs).name.name))
					: new LuaExpression(start(call.lhs), end(call.lhs));
			current.getContent().add(new Call(start(call), end(call), function));
			super.visit(call);
		}

		@Override
		public void visit(Exp.MethodCall call) {
			current.getContent().add(new Invoke(start(call), end(call), call.name));
			super.visit(call);
		}
	}
}
