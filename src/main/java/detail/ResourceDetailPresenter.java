package detail;

/**
 * Loads a detail page for its view: {@code loadData(1)} on the first show, {@code loadData(0)}
 * on a refresh (after a login, a purchase); {@link #onDestroy()} drops what is still loading.
 */
public interface ResourceDetailPresenter<V> {

    void loadData(int mode);

    void onDestroy();
}
