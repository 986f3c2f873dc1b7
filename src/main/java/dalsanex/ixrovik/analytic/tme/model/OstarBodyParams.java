/*
 * Serializable request body with two integer fields and a nested group of five string fields
 * (sign, key, params, nonce, time), all public and set directly.
 */
package dalsanex.ixrovik.analytic.tme.model;

import java.io.Serializable;

public class OstarBodyParams implements Serializable {


    private static final long serialVersionUID = 431104470002985267L;
    public int app;
    public int os;
    public OstarParams qimeiParams;


    public static class OstarParams implements Serializable {
        private static final long serialVersionUID = 2983567790734907524L;
        public String sign;
        public String key;
        public String params;
        public String nonce;
        public String time;
    }

}
