/*
 * Public-field record pairing a TmeTimer with last, elapsed and interval values.
 */
package dalsanex.ixrovik.analytic.tme.model.tme;

public class TmeTimingItem {
    public long last;
    public TmeTimer timer;
    public int elapsed;
    public int interval;
}
