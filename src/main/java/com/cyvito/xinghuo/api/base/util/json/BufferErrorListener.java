/*
 * Gathers JSON parse errors as text lines in one buffer, which each start clears.
 */
package com.cyvito.xinghuo.api.base.util.json;

/**
 * 把解析问题收集到buffer中
 */
public class BufferErrorListener implements JSONErrorListener {

	protected StringBuffer buffer = new StringBuffer();

	public void start(String json) {
		buffer.setLength(0);
	}

	public void error(String desc, int line) {
		buffer.append("line ").append(line).append(": ").append(desc).append("\n");
	}

	public void end() {
	}
}
