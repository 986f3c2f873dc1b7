package dalsanex.ixrovik.basedata;

/**
 * The same base model under the package that part of the code imports.
 */
public class BaseModel extends dalsanex.ixrovik.commonlib.basedata.BaseModel {
    private static final long serialVersionUID = 1L;

    public int status;
    public String msg;
}
