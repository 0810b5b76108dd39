// Stands in for the payment SDK's PopupDialog (the SDK itself is not in the tree): the card
// picker. It lists the request's usable cards; picking one shows it in the payment dialog and
// closes the picker.
package com.zenbevio.secure.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.util.CardUtils;

class PopupDialog extends Dialog {

	PopupDialog(final ConfirmDialogPresenter presenter) {
		super(presenter.activity, android.R.style.Theme_Holo_Light_Dialog); // light, like the rows' text from the light activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout list = new LinearLayout(presenter.activity);
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (12 * presenter.activity.getResources().getDisplayMetrics().density);
		PayRequest request = presenter.payInfo.getRequest();
		for (final BankCard card : request.cards) {
			if (CardUtils.isUnavailable(card) || CardUtils.isExcluded(request, card)) {
				continue;
			}
			String tail = card.cardNumber.length() >= 4
					? card.cardNumber.substring(card.cardNumber.length() - 4) : card.cardNumber;
			TextView row = new TextView(presenter.activity);
			row.setText(card.bankName + " " + tail);
			row.setPadding(padding, padding, padding, padding);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.showSelectedCard(card);
					dismiss();
				}
			});
			list.addView(row);
		}
		setContentView(list);
	}
}
