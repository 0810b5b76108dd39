package com.quavetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic Adapter with generic View-Creator
 * 
 * @param <E>Type of List-Objects
 * @see ViewCreator
 */
public class HolderAdapter<E> extends BaseAdapter {
	/** View-creator */
	private ViewCreator<E> mCreator;
	/** Inflater for View creation */
	private LayoutInflater mInflater;
	/** Data-Cache */
	private List<E> mDataCache;

	/**
	 * The list starts null. getCount() reports 0 until update() or add() supplies data.
	 */
	public HolderAdapter(LayoutInflater inflater, ViewCreator<E> creator) {
		mInflater = inflater;
		mCreator = creator;
	}

	/**
	 * Gets the list that is in this adapter.
	 * 
	 * @return Current list
	 */
	public List<E> getList() {
		return mDataCache;
	}

	/**
	 * Updates this adapter to use a different List of elements
	 * 
	 * @param data
	 *            List of new Elements
	 */
	public void update(List<E> data) {
		// Keeps the caller's list by reference. Later outside changes to it need
		// notifyDataSetChanged() to show.
		mDataCache = data;
		notifyDataSetChanged();
	}

	/**
	 * Adds some elements to this adapter
	 * 
	 * @param set
	 *            The elements to add
	 */
	public void add(List<E> set) {
		if (mDataCache == null) {
			mDataCache = new ArrayList<E>();
		}
		// Appends to whatever list update() supplied, so that list must be modifiable. A null set
		// throws.
		mDataCache.addAll(set);
		notifyDataSetChanged();
	}

	/**
	 * Adds an element to this adapter
	 * 
	 * @param item
	 *            The element to add
	 */
	public void add(E item) {
		if (mDataCache == null) {
			mDataCache = new ArrayList<E>();
		}
		mDataCache.add(item);
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mDataCache == null ? 0 : mDataCache.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public E getItem(int position) {
		return mDataCache == null ? null : mDataCache.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when items before it are inserted or removed.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is built once and tagged with its holder. Recycled rows skip createView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mCreator.createView(mInflater, position, getItem(position));
			convertView.setTag(holder);
			holder.view = convertView;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// updateView runs for both new and recycled rows, so createView need not fill in the data.
		mCreator.updateView(holder.view, position, getItem(position));
		return convertView;
	}

	/**
	 * A Interface that implements a mechanism to create and update the View. It
	 * is used to provide a way to customize this adapter
	 * 
	 * @param <E>
	 *            Type of the List in the Adapter
	 */
	public interface ViewCreator<E> {

		/**
		 * Creates the View that will be used by the Adapter. It should always
		 * create a new View. Note that no ViewHolder is required.
		 * 
		 * @param inflater
		 *            Inflater to use
		 * @param position
		 *            Position of the Item in the List
		 * @param data
		 *            Data for this position
		 * @return A new View, no null or any that is already in use. Way more
		 *         than a simple LayoutInflater.inflate()
		 */
		public View createView(LayoutInflater inflater, int position, E data);

		/**
		 * Must update the View to fit a given set of data.
		 * 
		 * @param convertView
		 *            View to update
		 * @param position
		 *            Position in the List
		 * @param data
		 *            The data to show/use
		 */
		public void updateView(View convertView, int position, E data);
	}

	/**
	 * Simple ViewHolder that just stores the View to access it quickly
	 * 
	 */
	private static class ViewHolder {
		/**
		 * The row view itself, which is the same object as the convertView it is tagged on.
		 */
		public View view;
	}
}
