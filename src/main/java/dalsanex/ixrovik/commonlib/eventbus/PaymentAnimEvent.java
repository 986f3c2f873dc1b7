package dalsanex.ixrovik.commonlib.eventbus;

/**
 * Asks the payment page whose hash code is fromPageKey to play the given animation on its panel,
 * alongside the additional dialog's own one.
 */
public class PaymentAnimEvent {
    private final int fromPageKey;
    private final int animResId;

    public PaymentAnimEvent(int fromPageKey, int animResId) {
        this.fromPageKey = fromPageKey;
        this.animResId = animResId;
    }

    public int getFromPageKey() {
        return fromPageKey;
    }

    public int getAnimResId() {
        return animResId;
    }
}
