/*
 * Serializable response holder with an integer code, a message string and a data string.
 */
package dalsanex.ixrovik.analytic.tme.model;

import java.io.Serializable;

public class OstarResponseInfo implements Serializable {
    private static final long serialVersionUID = 4147447100879282565L;
    public int code;
    public String msg;
    public String data;
}
