/*
 * Serializable holder of an int code plus msg, data and timestamp strings; no methods.
 */
package dalsanex.ixrovik.analytic.tme.model.tme;

import java.io.Serializable;

public class OstarResponseInfo implements Serializable {

	private static final long serialVersionUID = 4147447100879282565L;

	public int code;
	public String msg;
	public String data;
	public String timestamp;

}
