/*
 * Plugs site-version models into the shared filter grid. Each version's value is both the cell
 * text and the name passed to the click callback.
 */
package com.obbevex.web_home.adapter;

import com.obbevex.web_home.datamodel.WebTypesAndVersionsModel;

/**
 * 站点版本筛选适配器
 */
public class VersionAdapter extends FilterAdapter<WebTypesAndVersionsModel> {

    public VersionAdapter(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    String nameOf(WebTypesAndVersionsModel item) {
        return item.getValue();
    }
}
