/*
 * Runs a payment confirmation dialog: it builds the dialog on first show, fills in goods and bank
 * card details, and starts verification according to the request's verifyType. Type "1" submits
 * the selected card directly, while "2" and "5" open a pattern-lock screen with request code 4,
 * whose result comes back through onActivityResult. After that, "2" runs a VerifyTask that
 * continues into startSigning, and "5" signs straight away. selectedCard is the state shared by
 * the display, both verification paths and VerifyTask, and only one SignTask is kept, since each
 * new one cancels the last.
 */
package com.zenbevio.secure.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.activity.ActivityResultListener;
import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.layout.ButtonView;
import com.zenbevio.secure.layout.ConfirmPayView;
import com.zenbevio.secure.layout.TextRes;
import com.zenbevio.secure.layout.ViewIds;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.util.CardUtils;
import com.zenbevio.secure.util.UiUtils;

import java.util.List;
import java.util.Locale;

public class ConfirmDialogPresenter implements ActivityResultListener {
   BaseActivity activity;
   private PayDialog dialog;
   private View cardRow;
   private TextView bankInfoView;
   PopupDialog popup;
   private TextView goodsInfoView;
   SignTask signTask;
   PayCallback callback;
   PayInfo payInfo;
   private PayRequest request;
   BankCard selectedCard;

   public ConfirmDialogPresenter(BaseActivity activity, PayInfo payInfo) {
      this.activity = null;
      this.dialog = null;
      this.popup = null;
      this.signTask = null;
      this.callback = new PresenterCallback(this);
      this.activity = activity;
      this.payInfo = payInfo;
      this.request = this.payInfo.getRequest();
   }

   /**
    * Stores the card and shows the bank name, card type and last four digits, where cardType "1"
    * means credit and any other value means debit. For cardNumber "6222001234" the tail is "1234",
    * and a number shorter than four digits is shown whole. It needs bankInfoView, which
    * buildDialog looks up.
    */
   final void showSelectedCard(BankCard card) {
      this.selectedCard = card;
      String cardType = TextRes.CARD_TYPE_DEBIT;
      if(this.selectedCard.cardType.equals("1")) {
         cardType = TextRes.CARD_TYPE_CREDIT;
      }

      String cardTail = this.selectedCard.cardNumber;
      if(cardTail.length() >= 4) {
         cardTail = cardTail.substring(cardTail.length() - 4);
      }

      String cardInfo = String.format(Locale.getDefault(), TextRes.CARD_INFO_FORMAT, new Object[]{this.selectedCard.bankName, cardType, cardTail});
      this.bankInfoView.setText(cardInfo);
   }

   void startSigning(BankCard card, String response, String extraData) {
      // Cancelling the running task first keeps only the newest signing in flight.
      if(this.signTask != null) {
         this.signTask.cancel();
      }

      this.signTask = new SignTask(this.activity, this.payInfo, card, response, extraData);
      this.signTask.start();
   }

   private void submitSelection(BankCard card) {
      (new CardSubmitTask(this, this.activity, this.payInfo, card, TextRes.PROGRESS_TEXT, card)).execute(new String[]{this.request.verifyType, "", ""});
   }

   private void buildDialog() {
      // Registering for request code 4 before anything is shown lets the pattern-lock result
      // started by startVerification reach onActivityResult.
      this.activity.addResultListener(4, this);
      this.dialog = new PayDialog(this.activity);
      View contentView = new ConfirmPayView(this.activity);
      this.goodsInfoView = (TextView)contentView.findViewById(ViewIds.GOODS_INFO);
      this.cardRow = contentView.findViewById(ViewIds.CARD_ROW);
      this.bankInfoView = (TextView)contentView.findViewById(ViewIds.CARD_INFO);
      if(this.payInfo.getGoods() != null) {
         // The amount is wrapped in an orange font tag with the yuan suffix, so 12.5 becomes <font
         // color='#fe5000'>12.5元</font>; it is formatted with the goods name and rendered by
         // Html.fromHtml.
         String goodsInfo = String.format(Locale.getDefault(), UiUtils.getString(this.activity, "ll_googds_info"), new Object[]{"" + "<font color=\'#fe5000\'>" + this.payInfo.getGoods().amount + "元</font>", this.payInfo.getGoods().name});
         this.goodsInfoView.setText(Html.fromHtml(goodsInfo));
      }

      if(this.payInfo.getRequest() != null) {
         // Runs after bankInfoView is assigned, because showSelectedCard writes into it.
         this.selectDefaultCard();
      }

      this.dialog.setActionButton(new ActionClickListener(this), TextRes.CONFIRM_TEXT, new ButtonView(this.activity));
      this.cardRow.setOnClickListener(new CardRowClickListener(this));
      this.dialog.prepare();
      this.dialog.setTitleText(UiUtils.getString(this.activity, "ll_title"));
      this.dialog.setLogo(UiUtils.getDrawable(this.activity, "ll_dialog_logo"));
      this.dialog.setIconButton(UiUtils.getDrawable(this.activity, 300114), new IconClickListener(this));
      this.dialog.setBody(contentView);
      this.dialog.setOnCancelListener(new DialogCancelListener(this));
   }

   private void selectDefaultCard() {
      List cards = this.payInfo.getRequest().cards;
      BankCard fallbackCard = null;
      BankCard preferredCard = null;

      // Prefer a usable card with status "0", otherwise fall back to the usable card nearest the start of the list
      for(int index = cards.size() - 1; index >= 0; --index) {
         BankCard card = (BankCard)cards.get(index);
         if(!CardUtils.isUnavailable(card) && !CardUtils.isExcluded(this.payInfo.getRequest(), card)) {
            // Each usable card whose status is not "0" overwrites fallbackCard, so the scan from
            // the end leaves it on the lowest-index one; for [A "1", B "1"] it ends as A.
            if(!card.status.equals("0")) {
               fallbackCard = card;
               continue;
            }

            // The first status "0" card met from the end wins, so among several such cards the one
            // with the highest index is chosen.
            preferredCard = card;
            break;
         }
      }

      // If no card is usable, neither branch runs and selectedCard keeps its previous value.
      if(preferredCard != null) {
         this.showSelectedCard(preferredCard);
      } else if(fallbackCard != null) {
         this.showSelectedCard(fallbackCard);
      }

   }

   final void startVerification() {
      String verifyType = this.request.verifyType;
      // Types "2" and "5" are verified through the pattern lock screen
      if(!verifyType.equalsIgnoreCase("2") && !verifyType.equalsIgnoreCase("5")) {
         // Matching is case-insensitive here, and for any type other than "1", "2" or "5" this
         // method does nothing.
         if(verifyType.equalsIgnoreCase("1")) {
            this.submitSelection(this.selectedCard);
         }
      } else {
         Intent intent = new Intent(this.activity, BaseActivity.class);
         intent.putExtra("activity_proxy", "PatternLock");
         intent.putExtra("SIGNCODE_EXTRA_ACTION", "VERIFY");
         this.activity.startActivityForResult(intent, 4);
      }

   }

   public void show() {
      // The dialog is built only once, and later calls show the same instance with its existing
      // selection.
      if(this.dialog == null) {
         this.buildDialog();
      }

      this.dialog.show();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
         String verifyType = this.request.verifyType;
         String extraData = data.getStringExtra("");
         // Only "2" and "5" act here, the types that launched the pattern lock; "2" verifies first
         // and signs on success, while "5" signs at once with an empty response.
         if(verifyType.equals("2")) {
            (new VerifyTask(this, this.activity, this.payInfo, this.selectedCard, TextRes.PROGRESS_TEXT, extraData)).execute(new String[]{verifyType, extraData, ""});
         } else if(verifyType.equals("5")) {
            this.startSigning(this.selectedCard, "", extraData);
         }
      }

   }

   public void release() {
      UiUtils.dismiss(this.dialog);
      UiUtils.dismiss(this.popup);
      if(this.signTask != null) {
         this.signTask.cancel();
      }

   }

   public boolean isDialogShowing() {
      // Returns false before the first show, since the dialog is created lazily.
      return this.dialog != null?this.dialog.isShowing():false;
   }

   public void refreshSelection() {
      if(this.selectedCard != null && this.payInfo.getRequest() != null) {
         List cards = this.payInfo.getRequest().cards;
         BankCard matchedCard = null;

         for(int index = 0; index < cards.size(); ++index) {
            if(((BankCard)cards.get(index)).id.equals(this.selectedCard.id)) {
               matchedCard = (BankCard)cards.get(index);
               break;
            }
         }

         // A selection missing from the refreshed list is replaced by the default pick. An empty
         // list leaves the old selection in place, and a match keeps the stored object rather than
         // the list's entry.
         if(matchedCard == null && !cards.isEmpty()) {
            this.selectDefaultCard();
         }

      }
   }

}
