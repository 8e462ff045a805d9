/*
 * Restyles MainActivity's bottom tabs whenever the selection changes. The tab whose title equals
 * the new tab id gets the highlight text colour and its highlighted icon. Every other tab gets the
 * secondary colour and its plain icon. It relies on MainActivity's static view lists being in the
 * same order as tabTitles.
 */
package com.torririo.android.zsdx.activity;

import android.widget.TabHost;

import com.torririo.android.zsdx.R;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final MainActivity mainActivity;

    TabChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Loops over the registered text views, not over the titles, so it assumes one entry per
        // title. An index above 3 would only change text colour, since the switches cover 0 to 3.
        for (int i = 0; i < MainActivity.tabTextViews.size(); i++) {
            // The tab id is the title given to newTabSpec. For example, selecting the "服务" tab
            // matches i = 2 and shows the serve icon in its highlighted form.
            if (tabId.equals(MainActivity.tabTitles[i])) {
                MainActivity.tabTextViews.get(i).setTextColor(mainActivity.getResources().getColor(R.color.bg_action_bar));
                switch (i) {
                    case 0:
                        MainActivity.tabImageViews.get(i).setImageResource(R.drawable.ic_tab_main_opt);
                        break;
                    case 1:
                        MainActivity.tabImageViews.get(i).setImageResource(R.drawable.ic_tab_choice_opt);
                        break;
                    case 2:
                        MainActivity.tabImageViews.get(i).setImageResource(R.drawable.ic_tab_serve_opt);
                        break;
                    case 3:
                        MainActivity.tabImageViews.get(i).setImageResource(R.drawable.ic_tab_my_opt);
                        break;
                }
            } else {
                MainActivity.tabTextViews.get(i).setTextColor(mainActivity.getResources().getColor(R.color.font_second));
                switch (i) {
                    case 0:
                        MainActivity.tabImageViews.get(i).setImageResource(R.drawable.ic_tab_main);
                        break;
                    case 1:
                        MainActivity.tabImageViews.get(i).setImageResource(R.drawable.ic_tab_choice);
                        break;
                    case 2:
                        MainActivity.tabImageViews.get(i).setImageResource(R.drawable.ic_tab_serve);
                        break;
                    case 3:
                        MainActivity.tabImageViews.get(i).setImageResource(R.drawable.ic_tab_my);
                        break;
                }
            }
        }
    }
}
