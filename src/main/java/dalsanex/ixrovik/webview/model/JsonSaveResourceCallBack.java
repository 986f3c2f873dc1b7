/*
 * Serializable callback id plus a payload that carries an int saveType, source data as a base64
 * string, and a url. Nothing here enforces which of these is set.
 */
package dalsanex.ixrovik.webview.model;

import java.io.Serializable;

public class JsonSaveResourceCallBack implements Serializable {
	
	private static final long serialVersionUID = -5541257301227202561L;

	public String callbackId;
	
	public JsonSaveResourceInfo data;
	
	public static class JsonSaveResourceInfo implements Serializable {

		private static final long serialVersionUID = -6510951527984266590L;
		
		public int saveType;   
		public String sourceBase64Data;   
		public String url;
	}
}
