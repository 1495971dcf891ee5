/*
 * Unlike NewsListener, failure has its own callback, and SdkNewsRequest calls onLoaded only with a
 * non-null list.
 */
package android.support.shadow.interfaces;

import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

/**
 * Answer of a union ad request.
 */
public interface NewsResultListener {

    void onLoaded(List<NewsEntity> newsEntities);

    void onFailed();
}
