/*
 * Fills its whole area with one ImageView used as a background, which can show a colour, a
 * drawable resource or a bitmap loaded from an image address. setBaseImg applies an already cached
 * bitmap at once; otherwise it caches the image on an io thread and sets it on the main thread.
 * Each new call disposes the previous pending load, and detaching disposes all of them.
 */
package dalsanex.ixrovik.commonlib.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoader;
import dalsanex.ixrovik.commonlib.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public class BannerRootBackGround extends FrameLayout {
    public ImageView backgroundImage;

    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Most recent uncached load; removing it from the composite also disposes it.
     */
    private Disposable pendingLoad;

    public BannerRootBackGround(@NonNull Context context) {
        this(context, null);
    }

    public BannerRootBackGround(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerRootBackGround(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initImageView();
    }

    public final void initImageView() {
        backgroundImage = new ImageView(getContext());
        backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(backgroundImage);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear disposes pending loads but keeps the composite usable after a reattach.
        if (disposables != null) disposables.clear();
    }

    /**
     * 设置布局背景
     *
     * @param imageUrl 图片地址
     */
    public void setBaseImg(String imageUrl) {
        // An empty address leaves the current image and any pending load untouched.
        if (StringUtil.isEmpty(imageUrl)) return;
        // Disposing the older load stops a slow earlier address from overwriting this one.
        if (pendingLoad != null) disposables.remove(pendingLoad);
        Bitmap bitmap = ImageLoader.getCachedBitmap(imageUrl);
        if (bitmap != null) {
            DimenUtils.setImageBitmap(backgroundImage, bitmap);
        } else {
            disposables.add(pendingLoad = Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                    ImageLoader.cacheBitmap(imageUrl);
                    emitter.onNext(0);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(@NotNull Integer integer) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // Reads the cache again on the main thread; onError is empty, so a
                            // failed load leaves the image as it was.
                            Bitmap bitmap = ImageLoader.getCachedBitmap(imageUrl);
                            DimenUtils.setImageBitmap(backgroundImage, bitmap);
                        }
                    }));
        }

    }

    public void setBackgroundColorValue(int color) {
        backgroundImage.setBackgroundColor(color);
    }

    /**
     * 设置背景
     */
    public void setBackgroud(int drawable){
        backgroundImage.setBackground(ContextCompat.getDrawable(getContext(), drawable));
    }
}
