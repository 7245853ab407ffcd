/*
 * Implements one content-assist proposal that replaces a fixed range of the document with a string
 * and puts the caret at a set offset inside it. Highlighted characters are either given as
 * positions or found from a key by a case-insensitive search of the display string;
 * getStyledDisplayString then styles each position that falls inside the text. getType exposes the
 * kind constant for ordering.
 */
package org.mivinex.common.search.source.show;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * 源码（文件、文件夹、精灵帧）提示项：替换字符串中的一段，显示时突出与关键字匹配的字符。
 * 类型值大的排在前面（见 RelevanceSorter）
 */
public class SourceCompletionProposal implements ICompletionProposal, ICompletionProposalExtension6 {

	/**
	 * Kind values: 1 and 2 for search results, 3 and 4 for workspace entries, folder before file
	 * in each pair.
	 */
	public static final int SEARCH_TYPE_FOLDER = 1;
	public static final int SEARCH_TYPE_FILE = 2;
	public static final int WORKSPACE_TYPE_FOLDER = 3;
	public static final int WORKSPACE_TYPE_FILE = 4;

	private final int type;
	private final List<Integer> positions;
	private final String replacementString;
	private final int replacementOffset;
	private final int replacementLength;
	private final int cursorPosition;
	private final Image image;
	private final String displayString;
	private final IContextInformation contextInformation;
	private final String additionalProposalInfo;

	/**
	 * @param key 关键字，显示文本中与它相同（不分大小写）的一段突出显示
	 */
	public SourceCompletionProposal(int type, String key, String replacementString, int replacementOffset,
			int replacementLength, int cursorPosition, Image image, String displayString,
			IContextInformation contextInformation, String additionalProposalInfo) {
		// The key becomes positions before delegating, so only its first match in the display
		// string is highlighted.
		this(type, keyPositions(key, displayString), replacementString, replacementOffset, replacementLength,
				cursorPosition, image, displayString, contextInformation, additionalProposalInfo);
	}

	/**
	 * @param positions 显示文本中突出显示的字符位置
	 */
	public SourceCompletionProposal(int type, List<Integer> positions, String replacementString,
			int replacementOffset, int replacementLength, int cursorPosition, Image image, String displayString,
			IContextInformation contextInformation, String additionalProposalInfo) {
		this.type = type;
		// Kept as given, not copied; it must be non-null because getStyledDisplayString iterates
		// it.
		this.positions = positions;
		this.replacementString = replacementString;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
		this.cursorPosition = cursorPosition;
		this.image = image;
		this.displayString = displayString;
		this.contextInformation = contextInformation;
		this.additionalProposalInfo = additionalProposalInfo;
	}

	private static List<Integer> keyPositions(String key, String displayString) {
		List<Integer> positions = new ArrayList<Integer>();
		// Lower-casing both sides makes the match case-insensitive; a null key or display string,
		// or no match, gives -1 and an empty list. E.g. key "btn" in "MyBtn.png" matches at 2,
		// giving positions 2, 3, 4.
		int start = key == null || displayString == null ? -1
				: displayString.toLowerCase().indexOf(key.toLowerCase());
		for (int i = 0; start >= 0 && i < key.length(); i++) {
			positions.add(start + i);
		}
		return positions;
	}

	public int getType() {
		return type;
	}

	public void apply(IDocument document) {
		try {
			// A stale offset or length makes replace throw; the document is then left unchanged.
			document.replace(replacementOffset, replacementLength, replacementString);
		} catch (BadLocationException e) {
			// the document changed since the proposal was computed
		}
	}

	public Point getSelection(IDocument document) {
		// The caret lands cursorPosition characters after the replacement start with nothing
		// selected; e.g. offset 10 and cursorPosition 5 put it at 15.
		return new Point(replacementOffset + cursorPosition, 0);
	}

	public String getAdditionalProposalInfo() {
		return additionalProposalInfo;
	}

	public String getDisplayString() {
		return displayString;
	}

	public StyledString getStyledDisplayString() {
		StyledString styled = new StyledString(displayString);
		for (int position : positions) {
			// Out-of-range positions are skipped so they cannot throw; each matched character is
			// styled on its own.
			if (position >= 0 && position < displayString.length()) {
				styled.setStyle(position, 1, StyledString.COUNTER_STYLER);
			}
		}
		return styled;
	}

	public Image getImage() {
		return image;
	}

	public IContextInformation getContextInformation() {
		return contextInformation;
	}
}
