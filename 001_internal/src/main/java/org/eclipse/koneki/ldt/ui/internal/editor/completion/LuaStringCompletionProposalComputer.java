/*
 * Offers completions inside Lua string literals, using module search for require calls and path
 * search otherwise. computeCompletionProposals first finds the string partition under the caret.
 * findPropertyInBlock then walks the file's AST to see which call encloses that string, and it
 * reports through the isRequire and isAddSearchPath fields, which are reset before each walk.
 * Those flags choose the validators and the SourceSearchUtils method that builds the proposals.
 */
package org.eclipse.koneki.ldt.ui.internal.editor.completion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.mivinex.common.manager.PathManager;
import org.mivinex.common.search.source.ISearchVaildator;
import org.mivinex.common.search.source.LuaEngineVaildator;
import org.mivinex.common.search.source.LuaFileVaildator;
import org.mivinex.common.search.source.LuaProjectVaildator;
import org.mivinex.common.search.source.LuaSearchPath;
import org.mivinex.common.search.source.SourceSearchUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.dltk.ui.text.completion.ContentAssistInvocationContext;
import org.eclipse.dltk.ui.text.completion.IScriptCompletionProposalComputer;
import org.eclipse.dltk.ui.text.completion.ScriptContentAssistInvocationContext;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.koneki.ldt.core.internal.ast.models.LuaASTModelUtils;
import org.eclipse.koneki.ldt.core.internal.ast.models.api.Item;
import org.eclipse.koneki.ldt.core.internal.ast.models.common.LuaASTNode;
import org.eclipse.koneki.ldt.core.internal.ast.models.common.LuaSourceRoot;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.Block;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.Call;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.Identifier;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.Invoke;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.LuaExpression;
import org.eclipse.koneki.ldt.core.internal.ast.models.file.LuaInternalContent;

/**
 * LuaStringCompletionProposalComputer computes string proposals
 * 
 */
public class LuaStringCompletionProposalComputer implements
		IScriptCompletionProposalComputer {

	/**
	 * Compared with the name of an identifier's definition to spot require calls.
	 */
	private static final String REQUIRE = "require";
	/**
	 * Compared with an Invoke's function name.
	 */
	private static final String ADD_SEARCH_PATH = "addSearchPath";

	/**
	 * Shared between computeCompletionProposals and findPropertyInBlock, and reset at the start of
	 * each computation.
	 */
	private boolean isRequire;
	private boolean isAddSearchPath;

	public LuaStringCompletionProposalComputer() {
	}

	/**
	 * sessionStarted
	 */
	public void sessionStarted() {
	}

	/**
	 * computeCompletionProposals -
	 * 
	 * @param context
	 * @param monitor
	 * @return List<ICompletionProposal>
	 */
	public List<ICompletionProposal> computeCompletionProposals(
			final ContentAssistInvocationContext context,
			IProgressMonitor monitor) {
		IDocument document = context.getDocument();
		ITypedRegion stringRegion = null;
		// A BadLocationException leaves stringRegion null, which later yields an empty list.
		try {
			// Partitions the whole document, then picks the partition whose half-open range, from
			// offset up to offset plus length, holds the caret; only the double- and single-quote
			// string types count.
			ITypedRegion[] partitions = TextUtilities.computePartitioning(
					document, "__lua_partitioning", 0,
					document.getLength(), false);
			for (ITypedRegion partition : partitions) {
				if (context.getInvocationOffset() >= partition.getOffset()
						&& context.getInvocationOffset() < partition
								.getOffset() + partition.getLength()) {
					if ("__lua_string".equals(partition.getType())) {
						stringRegion = partition;
						break;
					} else if ("__lua_single_quote_string"
							.equals(partition.getType())) {
						stringRegion = partition;
						break;
					}
				}
			}

		} catch (BadLocationException e) {
			// ignore error
		}

		// These are the defaults; findPropertyInBlock can only flip them away from these values.
		isRequire = false;
		isAddSearchPath = true;
		IProject project = null;
		if (context instanceof ScriptContentAssistInvocationContext) {
			ScriptContentAssistInvocationContext scriptContentAssistInvocationContext = (ScriptContentAssistInvocationContext) context;
			// project stays null when the context is not a script context, and it is passed on as
			// null to the searches below.
			project = scriptContentAssistInvocationContext.getProject()
					.getProject();
			ISourceModule sourceModule = scriptContentAssistInvocationContext
					.getSourceModule();
			LuaSourceRoot root = LuaASTModelUtils
					.getLuaSourceRoot(sourceModule);
			LuaInternalContent luaInternalContent = root.getInternalContent();
			Block block = luaInternalContent.getContent();
			if (stringRegion != null) {
				int regionStart = stringRegion.getOffset();
				int regionEnd = regionStart + stringRegion.getLength();
				// Only AST nodes whose range covers the whole string region, from regionStart to
				// regionEnd, are examined.
				findPropertyInBlock(block, regionStart, regionEnd);
			}
		}

		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		if (stringRegion == null) {
			// Outside a string, the result is an empty list rather than null.
			return proposals;
		}
		int position = context.getInvocationOffset();
		int start = stringRegion.getOffset();
		int end = stringRegion.getOffset() + stringRegion.getLength();
		Set<String> searchPaths = LuaSearchPath.getSearchPathWithProject(project);
		List<ISearchVaildator> vaildators = new ArrayList<ISearchVaildator>();
		if (isRequire) {
			vaildators.add(new LuaFileVaildator());
			proposals.addAll(SourceSearchUtils
					.createRequireSearchSourcesProposals(project, searchPaths,
							vaildators, document, start, end, position));
			String path = PathManager.instance
					.getLUAEnginePath();
			if (path != null && path.length() > 0) {
				// Engine sources are searched only when the engine path is set and non-empty,
				// under that path joined with COCOS2DX_PATH.
				File file = new File(path
						+ LuaEngineVaildator.COCOS2DX_PATH);
				// This validator is appended to the same list, so the engine search runs with both
				// LuaFileVaildator and LuaEngineVaildator.
				vaildators.add(new LuaEngineVaildator());
				proposals.addAll(SourceSearchUtils
						.createRequireSearchSourcesProposals(file, searchPaths,
								vaildators, document, start, end, position));
			}
		} else {
			// Here isAddSearchPath is false when the string lies inside an addSearchPath invoke,
			// and true otherwise.
			vaildators.add(new LuaProjectVaildator());
			proposals.addAll(SourceSearchUtils.createSearchSourcesProposals(
					project, searchPaths, vaildators, document, start, end,
					position, isAddSearchPath));
		}
		return proposals;
	}

	/**
	 * find property in block
	 */
	private void findPropertyInBlock(Block block, int start, int end) {
		// Depth-first walk in which a node counts only when its source range covers the whole
		// start to end span.
		List<LuaASTNode> list = block.getContent();
		for (int i = 0; i < list.size(); i++) {
			LuaASTNode luaASTNode = list.get(i);
			int nodeStart = luaASTNode.sourceStart();
			int nodeEnd = luaASTNode.sourceEnd();
			if (nodeStart <= start && end <= nodeEnd) {
				if (luaASTNode instanceof Call) {
					Call call = (Call) luaASTNode;
					LuaExpression functionExpression = call.getFunction();
					if (functionExpression instanceof Identifier) {
						Identifier identifier = (Identifier) functionExpression;
						Item item = identifier.getDefinition();
						// An identifier with no resolved definition is never treated as require,
						// even if it is spelled so.
						if (item != null) {
							String itemName = item.getName();
							if (REQUIRE.equals(itemName)) {
								isRequire = true;
								// This break ends only this block's loop; an enclosing call of
								// this method keeps scanning its own siblings.
								break;
							}
						}
					}
				} else if (luaASTNode instanceof Invoke) {
					Invoke invoke = (Invoke) luaASTNode;
					String functionName = invoke.getFunctionName();
					if (ADD_SEARCH_PATH.equals(functionName)) {
						isAddSearchPath = false;
						break;
					}
				} else if (luaASTNode instanceof Block) {
					// Nested blocks are searched recursively with the same range.
					findPropertyInBlock((Block) luaASTNode, start, end);
				}
			}

		}
	}

	/**
	 * computeContextInformation
	 */
	public List<IContextInformation> computeContextInformation(
			ContentAssistInvocationContext context, IProgressMonitor monitor) {
		// No context information is provided; callers get null, not an empty list.
		return null;
	}

	/**
	 * getErrorMessage
	 */
	public String getErrorMessage() {
		// null reports that there is no error.
		return null;
	}

	/**
	 * sessionEnded
	 */
	public void sessionEnded() {
	}

}
