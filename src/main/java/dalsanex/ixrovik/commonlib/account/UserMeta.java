/*
 * Wraps one lrid string with a getter and setter; User keeps a field of the same name.
 */
package dalsanex.ixrovik.commonlib.account;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class UserMeta extends BaseModel {

    private String lrid;

    public String getLrid() {
        return lrid;
    }

    public void setLrid(String lrid) {
        this.lrid = lrid;
    }
}
