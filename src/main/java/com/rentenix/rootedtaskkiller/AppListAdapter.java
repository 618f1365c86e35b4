/*
 * Adapts a list of App objects to a ListView, giving one row per app with its title and an icon
 * looked up by package name. setListItems must run before the list asks for its count, because
 * mApps starts null. setIcons is optional. getView reuses a recycled row when the list passes one
 * in.
 */
package com.rentenix.rootedtaskkiller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * One row (layout row) for each app: its icon and its title
 */
public class AppListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<App> mApps;
    /**
     * This map stays null until setIcons is called, and getView then shows no icons.
     */
    private Map<String, Drawable> mIcons;

    public AppListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, so that its changes show after notifyDataSetChanged
     */
    public void setListItems(List<App> list) {
        mApps = list;
    }

    /**
     * Icons keyed by package name
     */
    public void setIcons(Map<String, Drawable> icons) {
        mIcons = icons;
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public Object getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a row is removed the ids of the rows below it
        // shift down by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; attachToRoot is false so the
        // list adds the row itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row, parent, false);
        }
        // A missing map or a missing key sets a null drawable, which also clears the icon a
        // recycled row had before.
        App app = mApps.get(position);
        ((TextView) convertView.findViewById(R.id.apptitle)).setText(app.getTitle());
        ((ImageView) convertView.findViewById(R.id.appicon)).setImageDrawable(
                mIcons == null ? null : mIcons.get(app.getPackageName()));
        return convertView;
    }
}
