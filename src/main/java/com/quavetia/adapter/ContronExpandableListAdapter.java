/*
 * Base adapter for an ExpandableListView that serves groups from one list and children from a
 * parallel list of lists. For each row it hands the recycled holder and the item to one of two
 * abstract binding methods that subclasses fill in. With no child lists, every group gets exactly
 * one child, which is the group item itself. It also keeps a selected position and a sparse map of
 * selected items, and setting the position or clearing the map redraws the list.
 */
package com.quavetia.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * T is shared by groups and children, so both lists hold items of one type.
 */
public abstract class ContronExpandableListAdapter<T> extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private Context context;
	private int groupResource;
	private List<T> groupDatas;
	private int childResource;
	/**
	 * childDatas.get(i) must line up with groupDatas.get(i); null means a flat list.
	 */
	private List<List<T>> childDatas;

	/**
	 * -1 means no position has been selected yet.
	 */
	private int selectedPosition = -1;
	private boolean isChildSelectable = true;

	// 存放当前已选择的数据
	private SparseArray<T> selectedDatas;

	public ContronExpandableListAdapter(Context context, int groupResource, List<T> groupDatas, int childResource, List<List<T>> childDatas) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.groupResource = groupResource;
		this.groupDatas = groupDatas;
		this.childResource = childResource;
		this.childDatas = childDatas;

		this.selectedDatas = new SparseArray<T>();
	}

	public ContronExpandableListAdapter(Context context, int groupResource, List<T> groupDatas, int childResource) {
		this(context, groupResource, groupDatas, childResource, null);
	}

	@Override
	public int getGroupCount() {
		return groupDatas == null ? 0 : groupDatas.size();
	}

	/**
	 * Example: with childDatas null and 3 groups, each group reports 1 child; with child lists,
	 * group 2 reports childDatas.get(2).size().
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// 若不需要父子层级，即childDatas为空，而groupDatas有数据时，getChildrenCount()返回1
		return childDatas == null && groupDatas == null ? 0 : (childDatas == null ? 1 : childDatas.get(groupPosition).size());
	}

	@Override
	public T getGroup(int groupPosition) {
		return groupDatas.get(groupPosition);
	}

	@Override
	public T getChild(int groupPosition, int childPosition) {
		// In flat mode childPosition is ignored and the group item is returned as its own child.
		return childDatas == null ? groupDatas.get(groupPosition) : childDatas.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every id is 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses convertView's holder when one is passed, otherwise inflates groupResource; the
		// subclass then binds the group item.
		ContronViewHolder viewHolder = ContronViewHolder.get(context, inflater, groupResource, convertView, parent);
		setGroupViewValue(viewHolder, getGroup(groupPosition), groupPosition, isExpanded);
		return viewHolder.getConvertView();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Same reuse as for group rows, but with childResource and the item chosen by getChild.
		ContronViewHolder viewHolder = ContronViewHolder.get(context, inflater, childResource, convertView, parent);
		setChildViewValue(viewHolder, getChild(groupPosition, childPosition), groupPosition, childPosition, isLastChild);
		return viewHolder.getConvertView();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// One flag answers for every child position.
		return isChildSelectable ? true : false;
	}

	public abstract void setGroupViewValue(ContronViewHolder viewHolder, T item, int groupPosition, boolean isExpanded);

	public abstract void setChildViewValue(ContronViewHolder viewHolder, T item, int groupPosition, int childPosition, boolean isLastChild);

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * The redraw lets row bindings reflect the new selection.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void clearSelectedDatas() {
		selectedDatas.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live group list, not a copy.
	 */
	public List<T> getDatas() {
		return groupDatas;
	}

	public SparseArray<T> getSelectedDatas() {
		return selectedDatas;
	}

	/**
	 * Takes effect on the next isChildSelectable query; no redraw is requested.
	 */
	public void setChildSelectable(boolean isChildSelectable) {
		this.isChildSelectable = isChildSelectable;
	}
}
