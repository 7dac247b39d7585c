package com.obbevex.web_home.base;

import androidx.fragment.app.Fragment;

/**
 * 首页各标签页 Fragment 的基类
 */
public class ContentFragment extends Fragment {
}
