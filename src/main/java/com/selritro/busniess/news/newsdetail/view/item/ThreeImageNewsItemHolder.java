/*
 * Builds or reuses a list row showing a news title, a source bar and three pictures side by side.
 * The picture sizes and offsets are worked out from the screen width only when a row is inflated,
 * since they live in layout params that stay with a recycled row; each bind then sets the text,
 * loads the pictures and attaches the click listener.
 */
package com.selritro.busniess.news.newsdetail.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.common.image.ImageLoader;
import com.base.lib.common.utils.DimenUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.callback.NewsInfoCallback;
import com.selritro.busniess.news.newsdetail.model.ApiResponse;

/**
 * 三图新闻
 */
public class ThreeImageNewsItemHolder extends NewsItemViews {
    private TextView titleView;

    private FrameLayout imageFrame;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    /**
     * Holds the same three views as imageOne to imageThree so the sizing loop can index them.
     */
    private ImageView[] imageViews = new ImageView[3];

    private NewsSourceHolder sourceHolder;

    public static View getView(Context context, ApiResponse apiResponse, View viewCache, ViewGroup parent, NewsInfoCallback listener) {
        View view;
        ThreeImageNewsItemHolder holder;

        if (viewCache == null) { // 检查listview是否有可用的视图
            view = LayoutInflater.from(context).inflate(R.layout.d1, parent, false);

            holder = new ThreeImageNewsItemHolder();
            holder.titleView = view.findViewById(R.id.og);
            holder.sourceHolder = NewsSourceHolder.bindSourceView(view);

            holder.imageFrame = view.findViewById(R.id.en);
            holder.imageOne = view.findViewById(R.id.e_);
            holder.imageViews[0] = holder.imageOne;
            holder.imageTwo = view.findViewById(R.id.ea);
            holder.imageViews[1] = holder.imageTwo;
            holder.imageThree = view.findViewById(R.id.eb);
            holder.imageViews[2] = holder.imageThree;

            int screenWidth = ViewUtils.getScreenWidth(context);
            int span = DimenUtils.dp2px(context, 3); // span 固定的是 3dp
            int margin = DimenUtils.dp2px(context, 15) * 2; // 左边位15，右边为15
            // Two gaps and both side margins are removed and the rest split in three; with a
            // 1080px screen, a 9px span and 90px of margin, (1080 - 18 - 90) / 3 = 324px wide.
            int imageWidth = (screenWidth - span * 2 - margin) / 3;
            // Height keeps a 3:2 width-to-height ratio, so 324px wide gives 216px tall.
            int imageHeight = (int) (imageWidth * (200f / 300f));
            // 调整imageFrame的高度
            ViewGroup.LayoutParams lp = holder.imageFrame.getLayoutParams();
            lp.height = imageHeight;
            holder.imageFrame.setLayoutParams(lp);
            // 调整三张图片的尺寸和位置
            for (int i = 0; i < 3; i++) {
                ImageView v = holder.imageViews[i];

                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                imageParams.width = imageWidth;
                imageParams.height = imageHeight;

                // Each picture is shifted by one width plus one gap per slot: 0, 333 and 666px in
                // the example above.
                imageParams.leftMargin = (imageWidth + span) * i;

                v.setLayoutParams(imageParams);
            }

            view.setTag(holder);
        } else { // 有可用视图，复用之
            view = viewCache;
            // The cached row must have been made by this method, or the tag cast fails.
            holder = (ThreeImageNewsItemHolder) view.getTag();
        }

        Object object = apiResponse.getPayload();
        if (object instanceof NewsInfo) {
            NewsInfo newsInfo = (NewsInfo) object;

            holder.titleView.setText(newsInfo.getTopic());
            holder.sourceHolder.showSource(newsInfo); // 显示来源标签

            // Pictures are loaded only when at least three images are listed; with fewer, the
            // image views are left as they are.
            if (newsInfo.getMimg() != null && newsInfo.getMimg().size() >= 3) {
                String url1 = newsInfo.getMimg().get(0).getSrc();
                ImageLoader.load(context, holder.imageOne, url1, R.drawable.d1); // 显示图片

                String url2 = newsInfo.getMimg().get(1).getSrc();
                ImageLoader.load(context, holder.imageTwo, url2, R.drawable.d1); // 显示图片

                String url3 = newsInfo.getMimg().get(2).getSrc();
                ImageLoader.load(context, holder.imageThree, url3, R.drawable.d1); // 显示图片
            }

            view.setOnClickListener(new NewsItemClickListener(context, newsInfo, listener));
        }

        return view;
    }
}
