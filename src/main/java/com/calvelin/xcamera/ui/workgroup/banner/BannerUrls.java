/*
 * Holds a fixed, ordered list of seven banner image addresses and builds a list from its first
 * entries on request.
 */
package com.calvelin.xcamera.ui.workgroup.banner;

import java.util.ArrayList;
import java.util.List;

public class BannerUrls {


    /**
     * Order matters, because getFirstUrls takes entries from index 0 upward.
     */
    public static final String[] URLS = {
        "https://static.example/abtest/login_guide_page/workgroup_function_01.png",
        "https://static.example/abtest/login_guide_page/workgroup_function_02.png",
        "https://static.example/abtest/login_guide_page/workgroup_function_03.png",
        "https://static.example/abtest/login_guide_page/workgroup_function_04.png",
        "https://static.example/abtest/login_guide_page/workgroup_function_05.png",
        "https://static.example/abtest/login_guide_page/workgroup_function_06.png",
        "https://static.example/abtest/login_guide_page/workgroup_function_07.png",

    };

    /**
     * 获取前N个URL的列表，N为传入的参数。
     * @param count 需要获取的URL数量
     * @return 包含前N个URL的列表
     */
    public static List<String> getFirstUrls(int count) {
        // count must lie between 0 and URLS.length (7). Zero or less gives an empty list, and 8 or
        // more throws ArrayIndexOutOfBoundsException at URLS[7].
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            urls.add(URLS[i]);
        }
        return urls;
    }
}
