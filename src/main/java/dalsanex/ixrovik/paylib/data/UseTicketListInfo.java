/*
 * A coupon-style ticket as the server sends it, with setters for each field. Identity rests on id
 * alone: equals and hashCode read nothing else, so lists, sets and maps treat two copies of one
 * ticket as the same entry even when their balance, canUse or selected flags differ. A ticket
 * never given an id keeps the Java default 0.
 */
package dalsanex.ixrovik.paylib.data;

/**
 * A ticket that can pay part of an order: amounts in cents, canUse 1 when it applies, selected 1 when picked.
 */
public class UseTicketListInfo extends dalsanex.ixrovik.commonlib.basedata.BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * The sole key of equals and hashCode. Changing it on a ticket held in a HashSet or used as a
     * HashMap key makes later lookups miss that entry.
     */
    private long id;
    private String sourceName;
    private String useRange;
    private int faceValue;
    private int balance;
    private int limitAmount;
    private long startTime;
    private long deadlineTime;
    private int canUse;
    private int status;
    private String reason;
    private int selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getUseRange() {
        return useRange;
    }

    public void setUseRange(String useRange) {
        this.useRange = useRange;
    }

    public int getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(int faceValue) {
        this.faceValue = faceValue;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(int limitAmount) {
        this.limitAmount = limitAmount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(long deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /** The same ticket (by id), whatever else the server sent with it this time. */
    @Override
    public boolean equals(Object o) {
        // Compares ids only. A ticket with id 7 and balance 500 equals one with id 7 and balance
        // 0. Two tickets whose ids were never set are equal as well, since both ids are 0. Any
        // subclass instance with the same id also passes the instanceof test.
        return this == o || (o instanceof UseTicketListInfo && ((UseTicketListInfo) o).id == id);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals by hashing the same id. Long.hashCode folds the high 32 bits
        // into the low ones, so id 5 hashes to 5.
        return Long.hashCode(id);
    }
}
