/*
 * Pairs fixed proposal content with a use count that starts at 0 and changes only through
 * setCount.
 */
package org.mivinex.common.model;

/**
 * 一个提示项的使用计数
 */
public class ProposalCount {

	private String content;
	private int count;

	public ProposalCount(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
