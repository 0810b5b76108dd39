package com.quavetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder kept in the inflated row's tag. It caches child views by id, so findViewById runs once
 * per id per row.
 */
public final class ContronViewHolder {

	private View convertView;

	private SparseArray<View> views = new SparseArray<View>();

	private enum BackgroundType {
		Color, Resource, Drawable
	}

	private ContronViewHolder(Context context, LayoutInflater inflater, int resource, ViewGroup parent) {
		// Passing parent with attachToRoot false gives the row its layout params without adding it
		// to parent. The adapter's parent adds it later.
		convertView = inflater.inflate(resource, parent, false);
		// get() relies on this tag to find the holder when the row is recycled.
		convertView.setTag(this);
	}

	public static ContronViewHolder get(Context context, LayoutInflater inflater, int resource, View convertView, ViewGroup parent) {
		// A recycled convertView whose tag is not a ContronViewHolder fails this cast.
		return convertView == null ? new ContronViewHolder(context, inflater, resource, parent) : (ContronViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// A missing id is cached as null, so the lookup runs again on every call.
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		// Unchecked cast. If the target type differs from the real view, ClassCastException is
		// thrown at the caller's assignment.
		return (T) view;
	}

	/**
	 * TextView设置文字
	 * 
	 * @param viewId
	 *            TextView ID
	 * @param text
	 *            要设置的文字
	 */
	public ContronViewHolder setText(int viewId, String text) {
		View view = getView(viewId);
		// Views that are not TextViews are left unchanged.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setText(text);
		} else if (view instanceof Button) {
			Button btn = (Button) view;
			btn.setText(text);
		}
		return this;
	}

	/**
	 * ImageView设置图片
	 * 
	 * @param viewId
	 *            ImageView ID
	 * @param resId
	 *            要设置的ImageView对应的资源ID
	 */
	public ContronViewHolder setImageResource(int viewId, int resId) {
		return setImageSrc(viewId, resId);
	}

	/**
	 * ImageView设置图片
	 * 
	 * @param viewId
	 *            ImageView ID
	 * @param drawable
	 *            要设置的ImageView对应的Drawable对象
	 */
	public ContronViewHolder setImageDrawable(int viewId, Drawable drawable) {
		return setImageSrc(viewId, drawable);
	}

	/**
	 * ImageView设置图片
	 * 
	 * @param viewId
	 *            ImageView ID
	 * @param bitmap
	 *            要设置的ImageView对应的bitmap对象
	 */
	public ContronViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		return setImageSrc(viewId, bitmap);
	}

	// 从新封装1个动态的获取src的方法，因为setImageResource和setImageDrawable方法是独立不相连的，造成代码的冗余太多。
	//ImageView设置图片
	private ContronViewHolder setImageSrc(int viewId, Object src) {
		// Throws ClassCastException if viewId is not an ImageView. A null src or any other src
		// type is ignored.
		ImageView imageView = getView(viewId);
		if (src instanceof Integer) {
			imageView.setImageResource((Integer) src);
		} else if (src instanceof Drawable) {
			imageView.setImageDrawable((Drawable) src);
		} else if (src instanceof Bitmap) {
			imageView.setImageBitmap((Bitmap) src);
		}
		return this;
	}

	/**
	 * CheckedTextView设置是否为选中状态
	 * 
	 * @param viewId
	 *            CheckedTextView ID
	 * @param checked
	 *            true：选中；false：未选中
	 */
	public ContronViewHolder setChecked(int viewId, boolean checked) {
		// viewId must refer to a CheckedTextView, or the cast fails.
		CheckedTextView checkedTextView = getView(viewId);
		checkedTextView.setChecked(checked);
		return this;
	}

	/**
	 * 修改View背景色
	 * 
	 * @param viewId
	 *            View ID
	 * @param flag
	 *            true：使用colorHover，false：使用colorNormal
	 * @param colorHover
	 *            动态更改的背景色
	 * @param colorNormal
	 *            默认状态下的背景色
	 * @return ContronViewHolder
	 */
	public ContronViewHolder setBackgroundColor(int viewId, boolean flag, int colorHover, int colorNormal) {
		return toggleBackground(getView(viewId), flag, BackgroundType.Color, colorHover, colorNormal);
	}

	/**
	 * 修改View背景
	 * 
	 * @param viewId
	 *            View ID
	 * @param flag
	 *            true：使用residHover，false：使用residNormal
	 * @param residHover
	 *            动态更改的资源ID背景
	 * @param residNormal
	 *            默认状态下的资源ID背景
	 * @return ContronViewHolder
	 */
	public ContronViewHolder setBackgroundResource(int viewId, boolean flag, int residHover, int residNormal) {
		return toggleBackground(getView(viewId), flag, BackgroundType.Resource, residHover, residNormal);
	}

	/**
	 * 修改View背景
	 * 
	 * @param viewId
	 *            View ID
	 * @param flag
	 *            true：使用bgHover，false：使用bgNormal
	 * @param bgHover
	 *            动态更改的背景
	 * @param bgNormal
	 *            默认状态下的背景
	 * @return ContronViewHolder
	 */
	public ContronViewHolder setBackgroundDrawable(int viewId, boolean flag, Drawable bgHover, Drawable bgNormal) {
		return toggleBackground(getView(viewId), flag, BackgroundType.Drawable, bgHover, bgNormal);
	}

	//例：需要用同一业务逻辑来更改系列不同View，如一组选定的不同View或ListView的某个item中的系列不同View等
	public ContronViewHolder toggleBackground(int viewID, boolean flag, BackgroundType type, Object bgHover, Object bgNormal) {
		// Looks up the view by id, then applies the same rules as the View overload.
		return toggleBackground(getView(viewID), flag, type, bgHover, bgNormal);
	}

	/**
	 * 修改View背景色
	 * 
	 * @param view
	 *            View
	 * @param flag
	 *            true：使用colorHover，false：使用colorNormal
	 * @param colorHover
	 *            动态更改的背景色
	 * @param colorNormal
	 *            默认状态下的背景色
	 * @return ContronViewHolder
	 */
	public ContronViewHolder setBackgroundColor(View view, boolean flag, int colorHover, int colorNormal) {
		return toggleBackground(view, flag, BackgroundType.Color, colorHover, colorNormal);
	}

	/**
	 * 修改View背景
	 * 
	 * @param view
	 *            View
	 * @param flag
	 *            true：使用residHover，false：使用residNormal
	 * @param residHover
	 *            动态更改的资源ID背景
	 * @param residNormal
	 *            默认状态下的资源ID背景
	 * @return ContronViewHolder
	 */
	public ContronViewHolder setBackgroundResource(View view, boolean flag, int residHover, int residNormal) {
		return toggleBackground(view, flag, BackgroundType.Resource, residHover, residNormal);
	}

	/**
	 * 修改View背景
	 * 
	 * @param view
	 *            View
	 * @param flag
	 *            true：使用bgHover，false：使用bgNormal
	 * @param bgHover
	 *            动态更改的背景
	 * @param bgNormal
	 *            默认状态下的背景
	 * @return ContronViewHolder
	 */
	public ContronViewHolder setBackgroundDrawable(View view, boolean flag, Drawable bgHover, Drawable bgNormal) {
		return toggleBackground(view, flag, BackgroundType.Drawable, bgHover, bgNormal);
	}

	// 处理View背景的具体方法  逻辑还有点复杂
	private ContronViewHolder toggleBackground(View view, boolean flag, BackgroundType type, Object bgHover, Object bgNormal) {
		//Color和Resource的ID均为int类型; Drawable为其它类型
		int background = 0;
		Drawable backgroundDrawable = null;

		// Both values must be Integer, or both must be Drawable. A mixed pair or a null leaves the
		// background untouched. Example: (true, 0xFFFF0000, 0xFFFFFFFF) picks 0xFFFF0000.
		if (bgHover instanceof Integer && bgNormal instanceof Integer) {  //只对Color和Resource有效
			if (flag)
				background = (int) bgHover;
			else
				background = (int) bgNormal;
		} else if (bgHover instanceof Drawable && bgNormal instanceof Drawable) { //只对Drawable有效
			if (flag)
				backgroundDrawable = (Drawable) bgHover;
			else
				backgroundDrawable = (Drawable) bgNormal;
		} else {
			return this;
		}

		// type decides how the chosen value is applied, independent of the values' kind. With
		// Drawable values, Color applies 0 (transparent) and Resource applies 0, which removes the
		// background. With Integer values, Drawable applies null.
		switch (type) {
		case Color:
			view.setBackgroundColor(background);
			break;
		case Resource:
			view.setBackgroundResource(background);
			break;
		case Drawable:
			// setBackgroundDrawable is deprecated on newer API levels; a null argument removes the
			// background.
			view.setBackgroundDrawable(backgroundDrawable);
			break;
		default:
			break;
		}
		
		return this;
	}

	public View getConvertView() {
		return convertView;
	}

}
