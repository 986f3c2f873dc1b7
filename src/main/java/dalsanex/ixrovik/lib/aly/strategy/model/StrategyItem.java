package dalsanex.ixrovik.lib.aly.strategy.model;

import java.io.Serializable;

/** A strategy the online config sends: its name and the value it sets (incDecValue). */
public class StrategyItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String incDecValue;

    public StrategyItem(String name, String incDecValue) {
        this.name = name;
        this.incDecValue = incDecValue;
    }

    public String getName() {
        return name;
    }

    public String getIncDecValue() {
        return incDecValue;
    }
}
