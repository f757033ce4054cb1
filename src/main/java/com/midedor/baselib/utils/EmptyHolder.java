/*
 * Final class with no fields or behavior beyond its constructor.
 */
package com.midedor.baselib.utils;

public final class EmptyHolder
{
	public EmptyHolder()
	{
		super();
	}
}
