package dalsanex.ixrovik.commonlib.basedata.payment;

/** A purchase changed the price of resource {@code entityId} (entity type 0 a book): the pages read it again. */
public class BuyResultUpdatePrice {
    private final int entityType;
    private final long entityId;

    public BuyResultUpdatePrice(int entityType, long entityId) {
        this.entityType = entityType;
        this.entityId = entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public long getEntityId() {
        return entityId;
    }
}
