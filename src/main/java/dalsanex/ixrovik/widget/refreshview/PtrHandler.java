package dalsanex.ixrovik.widget.refreshview;

/** Told when the user pulls a {@link PtrFrameLayout} far enough to refresh its page. */
public interface PtrHandler {

    void onRefreshBegin(PtrFrameLayout frame);
}
