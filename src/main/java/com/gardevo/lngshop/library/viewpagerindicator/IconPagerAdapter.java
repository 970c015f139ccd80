package com.gardevo.lngshop.library.viewpagerindicator;

/**
 * 此接口在使用IconPageIndicator时使用，用于获取分页指示器的显示图片资源
 */
public interface IconPagerAdapter {
    /**
     * 获取分页指示器对应页面图片Resource Id
     * 
     * @param index 图片的位置
     * @return 图片Resource Id
     */
    int getIconResId(int index);

    /**
     * 获取分页指示器图片个数
     * 
     * @return 图片个数
     */
    int getCount();
}
