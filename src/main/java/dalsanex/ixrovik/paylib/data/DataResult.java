package dalsanex.ixrovik.paylib.data;

/**
 * The server's reply envelope under the package the payment files import.
 */
public class DataResult<T> extends dalsanex.ixrovik.basedata.DataResult<T> {
    private static final long serialVersionUID = 1L;
}
