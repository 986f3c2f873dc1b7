/*
 * Plain serializable holder with two int fields and a nested serializable holder of six public
 * string fields, reached through qimeiParams; it has no methods.
 */
package dalsanex.ixrovik.analytic.tme.model.tme;

import java.io.Serializable;

public class OstarBodyParams implements Serializable {

	private static final long serialVersionUID = 431104470002985267L;

	public int os;
	public int app;

	public static class OstarParams implements Serializable {

		private static final long serialVersionUID = 2983567790734907524L;
	
		public String key;
		public String sign;
		public String nonce;
		public String time;
		public String extra;
		public String params;
	}
	
	public OstarParams qimeiParams;

}
