/*
 * Shows a series of text pages, each with a title and a subtitle taken from two parallel string
 * lists at the same index. Each page is inflated on demand, added to the pager, and removed again
 * when the pager destroys it.
 */
package com.alberix.pyoneplay.components.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.components.AutoScrollViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> titleList;
    private List<String> subtitleList;

    public ViewPagerAdapter(Context context, List<String> titleList, List<String> subtitleList) {
        this.context = context;
        this.titleList = titleList;
        this.subtitleList = subtitleList;
    }

    @Override
    public int getCount() {
        // The page count follows the title list, so the subtitle list needs at least as many
        // entries for instantiateItem to find one.
        return titleList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the view is attached to the pager right below.
        View view = inflater.inflate(R.layout.viewpager_login_page_layout, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        // The view is added to the container at index 0, with the container cast to the
        // auto-scrolling pager, so this adapter needs that pager type.
        title.setText(titleList.get(position));
        subtitle.setText(subtitleList.get(position));
        ((AutoScrollViewPager) container).addView(view, 0);
        return view;
    }

    /**
     * Removes the view that instantiateItem returned, with the container cast to ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity is the match.
        return view == object;
    }

}
