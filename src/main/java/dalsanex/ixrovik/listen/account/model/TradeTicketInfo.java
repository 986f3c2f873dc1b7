/*
 * Plain BaseModel bean holding a description string and an integer count. Both are read and
 * written only through the plain getters and setters below, with no checks or derived values.
 */
package dalsanex.ixrovik.listen.account.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class TradeTicketInfo extends BaseModel {
    private static final long serialVersionUID = 4459221427266782050L;

    private String successDes;
    private int successNumber;

    public String getSuccessDes() {
        return successDes;
    }

    public int getSuccessNumber() {
        return successNumber;
    }

    public void setSuccessDes(String successDes) {
        this.successDes = successDes;
    }

    public void setSuccessNumber(int successNumber) {
        this.successNumber = successNumber;
    }
}
