package dalsanex.ixrovik.commonlib.basedata;

/**
 * The server's reply envelope under the package the commonlib files import.
 */
public class DataResult<T> extends dalsanex.ixrovik.basedata.DataResult<T> {
    private static final long serialVersionUID = 1L;
}
