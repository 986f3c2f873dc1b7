package common;

/**
 * A view or helper whose host tells it when it is destroyed, so it can cancel what it still runs.
 */
public interface Destroyable {
    void onDestroy();
}
