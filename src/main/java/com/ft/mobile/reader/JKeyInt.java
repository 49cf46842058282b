/*
 * Holds one public, mutable int that starts at zero unless given a value.
 */
package com.ft.mobile.reader;

public class JKeyInt {
	
	public int value;
	
	public JKeyInt()
	{
		value = 0;
	}
	
	public JKeyInt(int value)
	{
		this.value = value;
	}
}
