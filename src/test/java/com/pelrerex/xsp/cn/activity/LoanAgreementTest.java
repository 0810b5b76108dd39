/*
 * Opens the agreement screens from the commit screen's link and from the loan detail, and checks
 * the URL each WebView loads and what that page contains. agreement() joins the last loaded URL
 * and the fetched page with a newline, so one string checks both the URL's start and the page
 * body. The investor URL carries source and token_id, while the visitor URL ends right after
 * borrowId.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** The loan agreement pages, for investors and for visitors. */
public class LoanAgreementTest extends UserTestBase {

	/** The page the agreement screen's WebView loads, fetched as the WebView would. */
	private static String agreement(Activity a) throws Exception {
		String url = shadowOf((WebView) a.findViewById(R.id.web_agreement)).getLastLoadedUrl();
		return url + "\n" + fetch(url);
	}

	@Test
	public void theCommitScreensLinkOpensTheAgreementOfTheLoan() throws Exception {
		custodyUser("", "1000.00");
		InvestACommitActivity commit = InvestTest.commitScreen("102");
		TextView link = (TextView) commit.findViewById(R.id.tv_agreement);
		Spanned text = (Spanned) link.getText();
		// The link is a ClickableSpan inside the text, so the first span's onClick is called
		// directly, as a tap on it would.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		Intent i = started(InvestLoanAgreementActivity.class);
		String page = agreement(open(i));
		assertTrue(page, page.startsWith(Api.cgluckurl + "Invest/agreement?borrowId=102&source=android&token_id="));
		assertTrue(page, page.contains("项目编号：102"));
		click(InvestTest.detail("102"), R.id.linear_agreement); // the loan detail's agreement row
		assertEquals("102", started(InvestLoanAgreementActivity.class).getStringExtra("ID"));
	}

	@Test
	public void visitorsGetTheAgreementPageByLoan() throws Exception {
		VirtualTenderDetailActivity v = open(new Intent(RuntimeEnvironment.getApplication(), VirtualTenderDetailActivity.class)
				.putExtra("ID", "105").putExtra("TAG", "MAIN"));
		click(v, R.id.tv_agreement);
		Intent i = started(LoanAgreementActivity.class);
		String page = agreement(open(i));
		// The "\n" right after borrowId=105 shows the visitor URL has nothing after the loan id.
		assertTrue(page, page.startsWith(Api.cgluckurl + "Invest/agreement?borrowId=105\n"));
		assertTrue(page, page.contains("项目编号：105"));
		// With no user set up, the same detail row opens LoanAgreementActivity instead of
		// InvestLoanAgreementActivity.
		click(InvestTest.detail("102"), R.id.linear_agreement);
		assertEquals("102", started(LoanAgreementActivity.class).getStringExtra("ID"));
	}
}
