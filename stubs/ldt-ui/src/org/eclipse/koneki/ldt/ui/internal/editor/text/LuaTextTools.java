/*
 * Stand-in for the Koneki LDT UI (not on any registry): the Lua partitioning of a document
 * (strings in double and single quotes, comments, code) and the semantic highlightings.
 */
package org.eclipse.koneki.ldt.ui.internal.editor.text;

import org.eclipse.dltk.ui.editor.highlighting.SemanticHighlighting;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

public class LuaTextTools {

	public static final String LUA_PARTITIONING = "__lua_partitioning";
	public static final String LUA_STRING = "__lua_string";
	public static final String LUA_SINGLE_QUOTE_STRING = "__lua_single_quote_string";
	public static final String LUA_COMMENT = "__lua_comment";
	public static final String LUA_MULTI_LINE_COMMENT = "__lua_multi_line_comment";
	public static final String[] LUA_PARTITION_TYPES = { IDocument.DEFAULT_CONTENT_TYPE, LUA_STRING,
			LUA_SINGLE_QUOTE_STRING, LUA_COMMENT, LUA_MULTI_LINE_COMMENT };

	private final SemanticHighlighting[] semanticHighlightings = { new SemanticHighlighting("variable.local"),
			new SemanticHighlighting("variable.global") };

	public SemanticHighlighting[] getSemanticHighlightings() {
		return semanticHighlightings;
	}

	/** Connects a Lua partitioner to the document under the Lua partitioning. */
	public void setupDocument(IDocument document) {
		RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
		scanner.setPredicateRules(new IPredicateRule[] {
				new MultiLineRule("--[[", "]]", new Token(LUA_MULTI_LINE_COMMENT)),
				new EndOfLineRule("--", new Token(LUA_COMMENT)),
				new SingleLineRule("\"", "\"", new Token(LUA_STRING), '\\', true),
				new SingleLineRule("'", "'", new Token(LUA_SINGLE_QUOTE_STRING), '\\', true) });
		IDocumentPartitioner partitioner = new FastPartitioner(scanner, LUA_PARTITION_TYPES);
		partitioner.connect(document);
		((IDocumentExtension3) document).setDocumentPartitioner(LUA_PARTITIONING, partitioner);
	}
}
