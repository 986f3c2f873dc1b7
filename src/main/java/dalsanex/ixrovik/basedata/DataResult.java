package dalsanex.ixrovik.basedata;

/**
 * The server's reply envelope: status 0 means success, msg tells why otherwise, data holds the body.
 */
public class DataResult<T> extends BaseModel {
    private static final long serialVersionUID = 1L;

    public T data;

    public DataResult() {
    }

    public DataResult(int status, String msg, T data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }
}
