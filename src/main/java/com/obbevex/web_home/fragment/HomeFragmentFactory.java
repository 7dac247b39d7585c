/*
 * Shows the home tab with three entries: the case list, service recommendations and site building.
 * Every click first passes a per-view repeat-tap guard. The first two entries open their pages
 * directly, while the third calls selectStationTab on the host, so this fragment must be hosted by
 * HomeActivity.
 */
package com.obbevex.web_home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.home.ServiceRecommendationActivity;
import com.obbevex.web_home.activity.home.WebsiteListActivity;
import com.obbevex.web_home.base.ContentFragment;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ClickUtils;

/**
 * 首页标签：网站案例、服务推荐、我要建站三个入口
 */
public class HomeFragmentFactory extends ContentFragment implements View.OnClickListener {

    /**
     * index is the tab index (0); the page needs nothing from it.
     */
    public static HomeFragmentFactory newInstance(int index) {
        return new HomeFragmentFactory();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached; the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.home_website).setOnClickListener(this);
        view.findViewById(R.id.home_recommend).setOnClickListener(this);
        view.findViewById(R.id.home_station).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // ClickUtils judges from the view id whether this is a repeat tap; a repeat is dropped so
        // one quick double tap cannot open a page twice.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.home_website) {
            ActivityNavigator.start(getActivity(), WebsiteListActivity.class);
        } else if (v.getId() == R.id.home_recommend) {
            ActivityNavigator.start(getActivity(), ServiceRecommendationActivity.class);
        } else if (v.getId() == R.id.home_station) {
            // Goes through the station tab, which asks for the login and checks the progress.
            ((HomeActivity) getActivity()).selectStationTab();
        }
    }
}
