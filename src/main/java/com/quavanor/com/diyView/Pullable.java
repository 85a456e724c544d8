package com.quavanor.com.diyView;

/**
 * Pullable: 可下拉/上拉的视图需要实现的接口
 *
 */
public interface Pullable
{
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     * 
     * @return true:可以下拉，否则不能下拉
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉，如果不需要上拉功能可以直接return false
     * 
     * @return true:可以上拉，否则不能上拉
     */
    boolean canPullUp();
}
