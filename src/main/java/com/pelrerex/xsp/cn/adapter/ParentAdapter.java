package com.pelrerex.xsp.cn.adapter;

/**
 * Declared as a field by RechargeListActivity and never used; the screen builds its day groups
 * with HolderAdapter.
 */
public class ParentAdapter {
}
