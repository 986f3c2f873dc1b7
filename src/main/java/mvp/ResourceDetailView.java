package mvp;

/** The detail page's view under the name the book detail page uses ({@link detail.ResourceDetailView}). */
public interface ResourceDetailView<D> extends detail.ResourceDetailView<D> {
}
