/*
 * Serializable holder of two public string fields, q16 and q36, with no methods.
 */
package dalsanex.ixrovik.analytic.tme.model.tme;

import java.io.Serializable;

public class OstarInfo implements Serializable {

	private static final long serialVersionUID = 4294792508311325478L;

	public String q16;
	public String q36;

}
