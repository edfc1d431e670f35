/*
 * Binds category rows: each row shows a type name and a nested ListView of that type's articles,
 * filled by its own HealthAbstrctListAdapter. Tapping an article opens its URL in WebViewActivity.
 * Tapping the row header opens SearchNewsImgLeftActivity with the type's id and name. Data arrives
 * through addendData and appears on screen only after updateAdapter.
 */
package com.dordanor.huaihailive.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.activity.SearchNewsImgLeftActivity;
import com.dordanor.huaihailive.activity.WebViewActivity;
import com.dordanor.huaihailive.entity.AbstactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * getView casts each item to AbstactBean, so T must be AbstactBean or a ClassCastException
 * follows.
 */
public class HealthAbstrctAdapter<T> extends BaseAdapter {
    private List<T> objects = new ArrayList<T>();

    @Override
    public int getCount() {
        return this.objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateAdapter() {
        this.notifyDataSetChanged();
    }

    public void clearAdapter() {
        this.objects.clear();
    }

    /**
     * Returns the live backing list, so changes made through it affect the adapter directly.
     */
    public List<T> getAdapterData() {
        return this.objects;
    }

    /**
     * A null list is ignored entirely, even when ifclear is true; otherwise ifclear chooses
     * between replacing and appending.
     */
    public void addendData(List<T> alist, boolean ifclear) {
        if (alist != null) {
            if (ifclear) {
                this.objects.clear();
            }
            this.objects.addAll(alist);
        }
    }

    private Context context;
    private LayoutInflater inflater;

    public HealthAbstrctAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       if (convertView == null) {
           // Inflating with a null parent means the root's layout parameters from the XML are not
           // applied.
           convertView = inflater.inflate(R.layout.adapter_health_abstrct, null);
           ViewHolder holder = new ViewHolder(convertView);
           convertView.setTag(holder);
       }

        final AbstactBean infoBean = (AbstactBean) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        initializeViews(infoBean, holder, position);
        return convertView;
    }

    private void initializeViews (final AbstactBean infoBean, final ViewHolder holder, final int position) {

        holder.tv_type_name.setText(infoBean.getTyeName());
        // A fresh inner adapter and click listener are set on every bind, because a recycled row
        // view still holds the previous category's list.
        HealthAbstrctListAdapter<AbstactBean.TypeListBean> listAdapter = new HealthAbstrctListAdapter<>(context);
        holder.lv.setAdapter(listAdapter);
        listAdapter.addendData(infoBean.getTypeList(),false);
        listAdapter.updateAdapter();
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("name","文章");
                // The inner list has no position offset, so index i maps straight to
                // getTypeList().get(i).
                intent.putExtra("info",infoBean.getTypeList().get(i).getUrl());
                context.startActivity(intent);
            }
        });

        holder.ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchNewsImgLeftActivity.class);
                intent.putExtra("name",infoBean.getTyeName());
                // No keyword extra is passed, so the search screen opens empty until the user
                // searches or pulls the list.
                intent.putExtra("categoryId",infoBean.getTypeId());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Caches the three child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    protected class ViewHolder {

        private TextView tv_type_name;

        private LinearLayout ll_type;

        private ListView lv;

        public ViewHolder(View view) {
            this.tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
            this.ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
            this.lv = (ListView) view.findViewById(R.id.lv);
        }
    }
}
