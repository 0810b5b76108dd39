// Stands in for the payment SDK's ConfirmPayView (the SDK itself is not in the tree): the payment
// dialog's body, with the goods text (ViewIds.GOODS_INFO) above a clickable card row
// (ViewIds.CARD_ROW) holding the card text (ViewIds.CARD_INFO).
package com.zenbevio.secure.layout;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmPayView extends LinearLayout {

	public ConfirmPayView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		TextView goodsInfo = new TextView(context);
		goodsInfo.setId(ViewIds.GOODS_INFO);
		addView(goodsInfo);

		LinearLayout cardRow = new LinearLayout(context);
		cardRow.setId(ViewIds.CARD_ROW);
		cardRow.setClickable(true);
		cardRow.setPadding(0, padding, 0, padding);
		TextView cardInfo = new TextView(context);
		cardInfo.setId(ViewIds.CARD_INFO);
		cardRow.addView(cardInfo);
		addView(cardRow);
	}
}
