/*
 * Checked exception that carries only a message; only code in the same package can construct it.
 */
package com.bribetro.lrc;

class LrcParser$TimeUnitException extends Exception
{
	LrcParser$TimeUnitException(String msg)
	{
		super(msg);
	}
}
