/*
 * Single callback, refreshView, taking no arguments and returning nothing.
 */
package com.android.tcd.galbs.inf;

/**
 * 数据变化时刷新页面的接口
 */
public interface DataChangeInterface {

	public void refreshView();
}
