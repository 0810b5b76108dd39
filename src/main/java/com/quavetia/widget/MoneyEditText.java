/*
 * Limits a money input to at most two digits after the first decimal point and to one decimal
 * point. onTextChanged records which character the edit inserted, and afterTextChanged uses that
 * position to remove the extra character.
 */
package com.quavetia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class MoneyEditText extends EditText
{

	private TextWatcher myWatcher;

	public void init()
	{
		myWatcher = new MyTextWatcher();
		addTextChangedListener(myWatcher);
	}

	public MoneyEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Log.i("log", "CustEditText3");
		init();
	}

	public MoneyEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Log.i("log", "CustEditText2");
		init();
	}

	public MoneyEditText(Context context)
	{
		super(context);
		Log.i("log", "CustEditText1");
		init();
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher)
	{
		Log.i("log", "addTextChangedListener");
		super.addTextChangedListener(watcher);
	}

	class MyTextWatcher implements TextWatcher
	{
		// the last character the edit put in, or -1 when it put none in
		private int typed = -1;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Pasting "56" at index 4 gives count 2, so typed = 4 + 2 - 1 = 5. A deletion gives
			// count 0, so typed becomes -1.
			typed = count > 0 ? start + count - 1 : -1;
		}

		@Override
		public void afterTextChanged(Editable s)
		{

			Log.i("log", "afterTextChanged");
			String temp = s.toString();

			int posDot = temp.indexOf(".");

			if (posDot >= 0)
			{

				// 小数点后超过两位时，删除刚输入的一位（没有输入时删除多出的一位）
				if (temp.length() - posDot - 1 > 2)
				{
					// Typing '9' at index 3 of "12.34" gives "12.934". That is three decimals, so
					// index 3 is removed and "12.34" is restored. The delete fires the watcher
					// again with count 0, which sets typed back to -1.
					int cut = typed >= 0 ? typed : posDot + 3;
					s.delete(cut, cut + 1);
				}
				else
				{
					int lastposDot = temp.lastIndexOf(".");
					// For "1.2." the decimal part is only two characters long, so this branch runs
					// and removes the dot at index 3. It is always the last dot that goes, not
					// necessarily the one just typed.
					if (posDot != lastposDot)
					{
						// 出现第二个"."时，把最后的点删除
						s.delete(lastposDot, lastposDot + 1);
					}
				}

			}

		}

	}
}
