package mvp;

/** The detail page's presenter under the name the book detail page uses ({@link detail.ResourceDetailPresenter}). */
public interface ResourceDetailPresenter<V> extends detail.ResourceDetailPresenter<V> {
}
