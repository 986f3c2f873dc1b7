package dalsanex.ixrovik.lib.aly.model;

/**
 * The same base model under the package that the analytics-library files import.
 */
public class BaseModel extends dalsanex.ixrovik.commonlib.basedata.BaseModel {
    private static final long serialVersionUID = 1L;
}
