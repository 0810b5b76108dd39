package com.pelrerex.xsp.cn.adapter;

/**
 * Declared as a field by AccountCashListAcitivity and never used; the screen builds its day groups
 * with HolderAdapter.
 */
public class CashParentAdapter {
}
