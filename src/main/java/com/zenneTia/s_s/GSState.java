package com.zenneTia.s_s;

import java.io.Serializable;

/**
* Base class for game saved states
*
*/
public class GSState implements Serializable{
	/**
	 * Keep this fixed so states saved earlier can still be read back.
	 */
	private static final long serialVersionUID = -9060588530319277119L;
	/**
	 * Name of the file to save the state to
	 */
	public String filename;
}
