/*
 * Pairs a MyNetListener with an id, starting at -1 and null.
 */
package com.zenmenix.investor.netPart;

public class MyNetListenerElement {
	public int _id = -1;
	public MyNetListener _listener = null;
}
