/*
 * Task started by ConfirmDialogPresenter for verify type "2". On success it passes the response
 * and the pattern-lock extra data to startSigning, using the presenter's selectedCard at that
 * moment rather than the card given to the constructor. The one-argument failure goes to
 * ResultHandler, and the other callbacks do nothing.
 */
package com.zenbevio.secure.dialog;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BaseTask;

class VerifyTask extends BaseTask {
   final ConfirmDialogPresenter presenter;
   private final String extraData;

   VerifyTask(ConfirmDialogPresenter presenter, Context context, PayInfo payInfo, BankCard card, String message, String extraData) {
      super(context, payInfo, card, message);
      this.presenter = presenter;
      this.extraData = extraData;
   }

   @Override
   public void onStart() {
   }

   @Override
   public void onFailure(PayResult result) {
      ResultHandler.handle(result);
   }

   @Override
   public void onFailure(PayResult result, String message) {
   }

   @Override
   public void onSuccess(String response) {
      this.presenter.startSigning(this.presenter.selectedCard, response, this.extraData);
   }
}
