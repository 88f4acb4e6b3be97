/*
 * Callback contract for JSON parse errors: start receives the text, error reports each problem
 * with its line, end closes.
 */
package com.cyvito.xinghuo.api.base.util.json;

public interface JSONErrorListener {
	public void start (String json) ;
	public void error (String desc,int line) ;
	public void end () ;
}
