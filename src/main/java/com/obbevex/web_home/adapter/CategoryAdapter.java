/*
 * Plugs category models into the shared filter grid, giving each category's type name as both the
 * cell text and the name passed to the click callback.
 */
package com.obbevex.web_home.adapter;

import com.obbevex.web_home.datamodel.WebCategoryModel;

/**
 * 站点类别筛选适配器
 */
public class CategoryAdapter extends FilterAdapter<WebCategoryModel> {

    public CategoryAdapter(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    String nameOf(WebCategoryModel item) {
        return item.getTypeName();
    }
}
