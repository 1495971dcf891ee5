/*
 * One callback covers both outcomes: NewsRequest passes null on a network failure or a bad answer,
 * otherwise the parsed list.
 */
package android.support.shadow.interfaces;

import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

/**
 * Answer of a DSP ad request; an empty or null list when the server gave no ad.
 */
public interface NewsListener {

    void onLoaded(List<NewsEntity> newsEntities);
}
