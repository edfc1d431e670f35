/*
 * Binds NewsBean items to list rows, and subclasses supply their own row layout through the
 * protected constructor. getView inflates the layout only when no recycled view is given, caching
 * its title, time and image views in a ViewHolder tag. It then fills them from the item at that
 * position. Time and image are set only when the layout contains those views, while a title view
 * must always be present.
 */
package com.dordanor.huaihailive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.bean.NewsBean;
import com.dordanor.huaihailive.utils.Utils;

/**
 * 新闻列表：左图、标题、时间。其它列表的适配器换用自己的行布局，行里没有的控件不显示。
 * 数据的增删沿用 HealthAbstrctAdapter。
 */
public class NewsImgLeftAdapter<T> extends HealthAbstrctAdapter<T> {

    private Context context;
    private LayoutInflater inflater;
    private int layoutId;

    public NewsImgLeftAdapter(Context context) {
        this(context, R.layout.adapter_news_img_left);
    }

    protected NewsImgLeftAdapter(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their holder, so the findViewById lookups run once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Items are cast to NewsBean whatever T is, so the data must be NewsBean or a subclass of
        // it.
        initializeViews((NewsBean) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(NewsBean bean, ViewHolder holder) {
        holder.tv_title.setText(bean.getTitle());
        if (holder.tv_time != null) {
            holder.tv_time.setText(bean.getTime());
        }
        if (holder.iv_img != null) {
            Utils.imageLoad(context, 0, holder.iv_img, bean.getImg());
        }
    }

    protected class ViewHolder {

        private TextView tv_title;

        private TextView tv_time;

        private ImageView iv_img;

        public ViewHolder(View view) {
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            // findViewById returns null when the row layout lacks a view, and the null checks in
            // initializeViews rely on that.
            this.tv_time = (TextView) view.findViewById(R.id.tv_time);
            this.iv_img = (ImageView) view.findViewById(R.id.iv_img);
        }
    }
}
