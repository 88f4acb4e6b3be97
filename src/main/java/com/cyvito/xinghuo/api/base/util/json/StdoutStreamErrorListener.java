/*
 * Prints the text that the inherited buffering listener has collected to standard output once
 * parsing ends.
 */
package com.cyvito.xinghuo.api.base.util.json;

public class StdoutStreamErrorListener extends BufferErrorListener
{
	@Override
	public void end ()
	{
		System.out.print(buffer.toString()) ;
	}
}
