/*
 * Adapts the ApiResponse rows built by NewsListView to a ListView. Each row's code, and for
 * related-news rows the number of images, picks a view type; getView then either returns the
 * ready-made view carried in the row's payload or delegates to one of the three news item holders,
 * passing the click callback through. The items list is shared with its owner, which inserts rows
 * and calls notifyDataSetChanged.
 */
package com.selritro.busniess.news.newsdetail.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.selritro.busniess.news.common.bean.NewsImage;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.callback.NewsInfoCallback;
import com.selritro.busniess.news.newsdetail.model.ApiResponse;
import com.selritro.busniess.news.newsdetail.view.item.ImageNewsItemHolder;
import com.selritro.busniess.news.newsdetail.view.item.TextNewsItemHolder;
import com.selritro.busniess.news.newsdetail.view.item.ThreeImageNewsItemHolder;

import java.util.List;

public class NewsDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same list instance the caller keeps and mutates; the adapter never copies it.
     */
    private List<ApiResponse> items;
    private NewsInfoCallback clickListener;

    public NewsDetailAdapter(Context context, List<ApiResponse> items, NewsInfoCallback clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Seven types, 0 to 6, matching the values getItemViewType can return apart from -1.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        ApiResponse response = items.get(position);
        int type = response.getCode();
        // -1 stays for codes outside 1 to 5 and for code 3 rows whose payload is not a NewsInfo;
        // it equals the framework's ignore type, so such rows are not recycled.
        int apiType = -1;

        switch (type) {
            case 1:
                apiType = 0;
                break;
            case 2:
                apiType = 1;
                break;
            case 3:
                Object obj = response.getPayload();
                if (obj instanceof NewsInfo) {
                    NewsInfo newsInfo = (NewsInfo) obj;
                    List<NewsImage> images = newsInfo.getMimg();
                    // Code 3 rows split by image count: none gives the text layout 4, one or two
                    // give the single-image layout 2, three or more give the three-image layout 3;
                    // for example, two images yield 2.
                    if (images == null || images.size() == 0) {
                        apiType = 4;
                    } else if (images.size() < 3) {
                        apiType = 2;
                    } else {
                        apiType = 3;
                    }
                }
                break;
            case 4:
                apiType = 5;
                break;
            case 5:
                apiType = 6;
                break;
        }

        return apiType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApiResponse response = items.get(position);
        View view;
        switch (getItemViewType(position)) {
            case 0:
                view = getPlainView(response, convertView);
                break;
            case 1:
                view = getPlainView(response, convertView);
                break;
            case 2:
                view = ImageNewsItemHolder.getView(context, response, convertView, parent, clickListener);
                break;
            case 3:
                view = ThreeImageNewsItemHolder.getView(context, response, convertView, parent, clickListener);
                break;
            case 4:
                view = TextNewsItemHolder.getView(context, response, convertView, parent, clickListener);
                break;
            case 5:
                view = getPlainView(response, convertView);
                break;
            case 6:
                view = getPlainView(response, convertView);
                break;
            // Type -1 lands here and gets a fresh empty LinearLayout on each call.
            default:
                view = new LinearLayout(context);
                break;
        }
        return view;
    }

    private View getPlainView(ApiResponse response, View convertView) {
        // A recycled convertView is returned as is; the payload is read only when no view is
        // offered, and a missing row or a payload that is not a View yields an empty LinearLayout.
        if (convertView == null) {
            if (response != null) {
                Object obj = response.getPayload();
                convertView = obj instanceof View ? (View) obj : new LinearLayout(context);
            } else {
                convertView = new LinearLayout(context);
            }
        }
        return convertView;
    }
}
