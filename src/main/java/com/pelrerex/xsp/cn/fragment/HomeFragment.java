/*
 * Builds a home screen: a pull-to-refresh list whose header is an auto-advancing banner pager, and
 * whose row shows one featured loan with its rates, progress, platform totals, a scrolling notice
 * strip, an icon grid and up to two news items. On resume, while isHitNeedRefresh is set, it fires
 * several independent POST requests through AsyncTaskUtils, and each callback only refills a
 * shared field or list. The row is bound from those fields when the recommendation callback hands
 * data to the adapter, so it shows only what has arrived by then. A popup ad is chosen from stored
 * login prefs. Failed banner and recommendation requests fall back to copies cached in a temporary
 * FileHelper.
 */
package com.pelrerex.xsp.cn.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetia.adapter.HolderAdapter;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.DateUtil;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.ParseUtils;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.ta.utdid2.android.utils.StringUtils;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.activity.AccountWebView;
import com.pelrerex.xsp.cn.activity.ArticleDetailActivity;
import com.pelrerex.xsp.cn.activity.MoreWebActivity;
import com.pelrerex.xsp.cn.activity.NewUserWewView;
import com.pelrerex.xsp.cn.activity.NoticeWebActivity;
import com.pelrerex.xsp.cn.activity.PreLoginActivity;
import com.pelrerex.xsp.cn.adapter.HomeGridAdapter;
import com.pelrerex.xsp.cn.adapter.MainImgAdapter;
import com.pelrerex.xsp.cn.config.Config;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DebugLog;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.MoneyUitl;
import com.pelrerex.xsp.cn.utils.PageControl;
import com.pelrerex.xsp.cn.utils.ReMesureGridViewHeight;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;
import com.pelrerex.xsp.cn.view.NoticeView;
import com.pelrerex.xsp.cn.view.NumberProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {

	/**
	 * Banner pager placed in the list header; initView sets its height to half the screen width.
	 */
	private ViewPager mTopViewPager;
	/**
	 * Banner items; the same list instance is given to MainImgAdapter, so loadingSlide clears and
	 * refills it in place instead of replacing it.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private MainImgAdapter adapter;
	private Context mContext;
	/**
	 * Last page reported by onPageSelected; the auto-advance runnable reads the pager's own
	 * current item instead.
	 */
	private int currentItem = 0;
	/**
	 * Shut down in onDestroy only if it has been set and is not yet terminated.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Dot indicator under the banner; loadingSlide creates it only when there is more than one
	 * banner, so it can stay null.
	 */
	private PageControl pageControl;
	private LinearLayout linear_point;
	private List<HashMap<String, String>> news = new ArrayList<HashMap<String, String>>();
	private TextView noticecontent;
	private PullToRefreshListView lv_article;
	private NoticeView vNotice;
 
	/**
	 * Recommendation rows shown by mAdapter; parseJson replaces the contents with a single map,
	 * and the invest button reads entry 0.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private CollectResult collectResult = null;
	/**
	 * Gates both the fetch in onResume and the row binding in updateView; binding clears it, and a
	 * successful or cached recommendation load sets it again so the next update rebinds.
	 */
	private boolean isHitNeedRefresh = true;
	private boolean isCollectResultNeedRefresh = false; 
	private int days = 0;
	private float newapr = 0;

	/**
	 * Shared by both popup builders; each call replaces the reference, so dismiss acts on the most
	 * recently created dialog.
	 */
	private AlertDialog questionDialog = null;
	private String userid = "";
	/**
	 * Title of the first footer ad from loadingArticlecate, shown in the row's notice text.
	 */
	private String listnotice = "";
	/**
	 * totalProfit, total and safeDate come from the loadingNew response and are formatted only
	 * when the row is bound.
	 */
	private String totalProfit = "";
	private String total = "";
	private String safeDate = "";
 
	/**
	 * Kept across onCreateView calls so the inflated hierarchy and its loaded data survive the
	 * fragment's view being recreated.
	 */
	protected View rootView;
	/**
	 * Cache holding the serialized banner list under base_slide and the recommendation list under
	 * recommend_hit.
	 */
	protected FileHelper fileHelperTemporary;
	private LayoutInflater mInflater;
	/**
	 * News entries from loadingNew, in the same order as the static notices list, so the notice
	 * view's index maps back to an entry here; several methods declare a local of the same name
	 * that shadows this field.
	 */
	List<HashMap<String, String>> noticeDatas = new ArrayList<HashMap<String, String>>();
 
	private View mHeaderView;

	/**
	 * News items, refilled in place by loadingInformation; only the first two are displayed.
	 */
	private List<HashMap<String, String>> listInformation = new ArrayList<HashMap<String, String>>();
	/**
	 * Icon grid entries, refilled in place by loadingIcon and read by the grid adapter built in
	 * updateView.
	 */
	private List<HashMap<String, String>> listIcon = new ArrayList<HashMap<String, String>>();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and setup run only on the first call; later calls reuse the cached view.
		if (rootView == null) {
			rootView = super.rootView(R.layout.frag_home, container, false);
			init();
			initView();
		}
		// A view can have only one parent, so the cached root is detached from its previous
		// container before it is returned; re-adding it while still attached throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setView(getActivity());
	}

	/**
	 * Drives the banner auto-advance; the posted runnable reschedules itself, so
	 * removeCallbacksAndMessages(null) is what stops it.
	 */
	private Handler mHandler = new Handler();

	/** 初始化 **/
	private void init() {
		// Must run before initView, which uses mContext and mInflater.
		mContext = getActivity();
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		fileHelperTemporary = new FileHelper(mContext,Config.file_temporary);

	}

	/** 初始化视图 **/
	private void initView() {
		int width = PhoneHelper.getScreenWidth(mContext);
		lv_article = (PullToRefreshListView) rootView.findViewById(R.id.lv_article);
		// Only pull-down refresh is enabled; the pull-up handler in pulltofresh does nothing.
		lv_article.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mHeaderView = mInflater.inflate(R.layout.item_banner_viewpager, null);
		mTopViewPager = (ViewPager) mHeaderView.findViewById(R.id.vp_img);
		linear_point = (LinearLayout) mHeaderView
				.findViewById(R.id.linear_point);
		adapter = new MainImgAdapter(mContext, mTopViewPager, list);
		// Integer math giving a 2:1 banner, e.g. a width of 1080 gives a height of 540.
		mTopViewPager.getLayoutParams().height = width * 6 / 12;
		mTopViewPager.setAdapter(adapter);
		// The header is added before createAdapter sets the list adapter; on older ListView
		// versions, adding a header after setAdapter throws.
		lv_article.addHeaderView(mHeaderView);
		mTopViewPager.setOnPageChangeListener(this);
		pulltofresh();
		createAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests are independent and return in any order; the row only picks up icons, news and
		// notices that have arrived before the recommendation callback triggers a bind.
		if (isHitNeedRefresh) {
			loadingSlide();
			
			// Shows the registration popup when pref frist is "true" and islogin is not "true";
			// otherwise shows the active popup. Both values are compared with equals, so the prefs
			// must return non-null strings.
			if(fileHelper.getShareProf("frist").equals("true")&&!fileHelper.getShareProf("islogin").equals("true")) {
				loadingSlidefisrt();
			}else{
				loadingSlideThree();
			} 
			
			
			
			loadingNew();
			
			loadingIcon();
			loadingInformation();
			loadingArticlecate();
			
			loadingBorrowRecommend();
			
		}
 
	}

	/**
	 * Asks for the ad with code app_boot_registration and, when the response code is "0", wraps
	 * the data object as a single map and opens the popup with it.
	 */
	private void loadingSlidefisrt() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "app_boot_registration");
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cghomeregister, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String targer, String result) {
				// Ends any pull-to-refresh spinner whether or not the response succeeded.
				lv_article.onRefreshComplete();
				JSONObject object = Tool.getJsonObject(result);
				String data = Tool.getString(object, "data");
				if (Tool.getString(object, "code").equals("0")) { 
					List<HashMap<String, String>> noticeDatas = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> hashmap = new HashMap<String, String>();
					hashmap = Tool.getMapByJsonObj(data);
					noticeDatas.add(hashmap);
					intoNoticeDatas(noticeDatas);
				}
			}
		});
	}

	/**
	 * Same flow as loadingSlidefisrt, but it posts code app_active_popups to the popup endpoint.
	 */
	private void loadingSlideThree() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "app_active_popups");
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cghomeAlert, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String targer, String result) {
				lv_article.onRefreshComplete();
				JSONObject object = Tool.getJsonObject(result);
				String data = Tool.getString(object, "data");
				if (Tool.getString(object, "code").equals("0")) { 
					List<HashMap<String, String>> noticeDatas = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> hashmap = new HashMap<String, String>();
					hashmap = Tool.getMapByJsonObj(data);
					noticeDatas.add(hashmap);
					intoNoticeDatas(noticeDatas);
				}
			}
		});
	}
	
	/**
	 * Expects at least one map; entry 0 supplies the image and the click action.
	 */
	private void intoNoticeDatas(final List<HashMap<String, String>> noticeDatas) {
	 
	 
		questionDialog = new AlertDialog.Builder(getActivity()).create();
		// show() comes before setContentView because showing an AlertDialog installs its default
		// layout, which would replace content set earlier.
		questionDialog.show();
		questionDialog.getWindow().setContentView(R.layout.home_dialog_view);
		ImageView iv_dialog = (ImageView) questionDialog.getWindow().findViewById(R.id.home_dialog);
		// The image URL is the image host followed by the entry's img value.
		imageLoader.displayImage(Api.cgimghost + noticeDatas.get(0).get("img"), iv_dialog, Config.options);

		((ImageView) questionDialog.getWindow().findViewById(R.id.home_dialog)).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(noticeDatas.size() == 0){
					return;
				}
				// Action values: "1" opens a web page at param, adding the share extras only when
				// shareTitle is non-empty; "2" opens the article with ID param; "3" opens the
				// login screen with request code 10086; "4" to "7" do nothing and leave the dialog
				// open. equals is called on action, so the entry must carry one.
				String action = noticeDatas.get(0).get("action");
				String param = noticeDatas.get(0).get("param");
				if (action.equals("1")) { 
					// For actions "1" and "2", a null param leaves the dialog open and starts
					// nothing.
					if (param != null) {
						Intent intent = new Intent(
								mContext, NoticeWebActivity.class);
						Bundle bundle = new Bundle();
						if (!StringUtils.isEmpty(noticeDatas.get(0).get("shareTitle"))) {
							bundle.putString("shareTitle", noticeDatas.get(0).get("shareTitle"));
							bundle.putString("shareContent", noticeDatas.get(0).get("shareContent"));
							bundle.putString("shareImg", noticeDatas.get(0).get("shareImg"));
							bundle.putString("shareUrl", noticeDatas.get(0).get("shareUrl"));
						}
						bundle.putString("url", param);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						questionDialog.dismiss();
					}
				}else if(action.equals("2")){
					if (param != null) { 
						Bundle bundle = new Bundle();
						bundle.putString("ID", param);
						bundle.putString("TAG", "MAIN");
						startActivity(ArticleDetailActivity.class,bundle);
						questionDialog.dismiss();
					}
				}else if(action.equals("3")){
					Intent intent = new Intent();
					intent.setClass(getActivity(), PreLoginActivity.class);
					startActivityForResult(intent, 10086);
					questionDialog.dismiss();
				}else if(action.equals("4")){
					
				}else if(action.equals("5")){
					
				}else if(action.equals("6")){
					
				}else if(action.equals("7")){
					
				}
			}
		});
		
		// Close button only dismisses; it does not change any refresh flag.
		questionDialog.getWindow().findViewById(R.id.home_colse).setOnClickListener(new android.view.View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				questionDialog.dismiss();
			}
		});
		
		
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reset so that a newly created instance or view fetches and binds again.
		isHitNeedRefresh = true;
		if (scheduledExecutorService != null && !scheduledExecutorService.isTerminated()) {
			scheduledExecutorService.shutdown();
		}
		// Stops the self-reposting banner runnable, which otherwise keeps running after the
		// fragment is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// 设置当前显示的点点
		pageControl.selectPage(position);
		// 设置当前的currentItem
		currentItem = position;

	}

	private HolderAdapter<HashMap<String, String>> mAdapter;

	/**
	 * Builds the list adapter: createView inflates a fresh item_home layout, and updateView fills
	 * it from the shared fields and the row map.
	 */
	private void createAdapter() {
		HolderAdapter.ViewCreator<HashMap<String, String>> creator = new HolderAdapter.ViewCreator<HashMap<String, String>>() {
			@Override
			public View createView(LayoutInflater inflater, int position,
					final HashMap<String, String> map) {

				return LayoutInflater.from(mContext).inflate(
						R.layout.item_home, null);
			}

			@Override
			public void updateView(View view, int position,
					HashMap<String, String> map) {

				// Runs at most once per time the flag is set, because it clears the flag on exit.
				if (isCollectResultNeedRefresh) {
					if (collectResult != null) {
						// 收益累计
						String s_shouyi = collectResult.borrow_money;
						if (!s_shouyi.equals("")) {
						}

					}
					isCollectResultNeedRefresh = false;
				}

				// Binding happens only while the flag is set; it is cleared at the end, so later
				// updateView calls leave the view as last bound until new recommendation data sets
				// the flag again.
				if (isHitNeedRefresh) {
					TextView deadlineTv = (TextView) view.findViewById(R.id.tv_deadline);
					vNotice = (NoticeView) view.findViewById(R.id.myTextView);
					LinearLayout ll_notice = (LinearLayout)view.findViewById(R.id.ll_notice);
					TextView tv_more = (TextView)view.findViewById(R.id.tv_more);
				
					// notices is the static title list filled by loadingNew; an empty list is
					// passed if news has not arrived yet.
					vNotice.start(notices);
					vNotice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									mContext, MoreWebActivity.class);
							Bundle bundle = new Bundle();
							// Uses the notice view's current index into noticeDatas to build the
							// page address from luckurl, the entry's param and "&source=android".
							bundle.putString("moreurl", Api.luckurl+noticeDatas.get(vNotice.getIndex()).get("param")+"&source=android");
							bundle.putString("TGA", "news");
							intent.putExtras(bundle);
							mContext.startActivity(intent);

						}
					});
				
					tv_more.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									mContext, MoreWebActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("moreurl", Api.cgluckurl+"More/getArticleByNid?nid=notice&type=1&source=android");
							bundle.putString("TGA", "row_announcement");
							intent.putExtras(bundle);
							mContext.startActivity(intent);
							
						}
					});
					
					noticecontent = (TextView) view.findViewById(R.id.notice_content); 
					noticecontent.setText(listnotice);
					DebugLog.i(map.toString());
					// Days are shown with the unit 天 appended; a missing key prints "null天".
					deadlineTv.setText(map.get("days") + "天");
					if (map.get("activity_mark") != null) {
						if(map.get("activity_mark").equals(" ")){
						}else{
							
						}
					}
					TextView tv_apr = (TextView) view.findViewById(R.id.tv_apr);
					// aprAdd, aprBase and progress are parsed with Float.parseFloat, which throws
					// on null or non-numeric text, so the row map must carry numeric values for
					// all three.
					float aprAddValue = Float.parseFloat(map.get("aprAdd"));
					TextView aprAdd = (TextView) view.findViewById(R.id.apradd);
					// Pattern ##0.0 always gives one decimal and a leading zero, e.g. 7 becomes
					// "7.0" and 0.5 stays "0.5".
					DecimalFormat fnum = new DecimalFormat("##0.0");
					tv_apr.setText(new StringBuilder(fnum.format(Float.parseFloat(map.get("aprBase")))).append("%").toString());
					
					// The add-on rate is shown as "+x.x%" only when ParseUtils.compareFloatSingle
					// returns true for it against "0.00"; otherwise the label is blanked.
					if (ParseUtils.compareFloatSingle(map.get("aprAdd"), "0.00")) { 
						String aprAddText=fnum.format(Float.parseFloat(map.get("aprAdd")));
						aprAdd.setText("+"+aprAddText+"%"); 
					} else {
						aprAdd.setText("");
					}

					// 借款标题
					TextView abbreviation = (TextView) view.findViewById(R.id.abbreviation);
					abbreviation.setText(map.get("bname"));
					// 备注
					TextView flagmsg = (TextView) view.findViewById(R.id.flagmsg);
					String bdesc = map.get("bdesc");
					// Empty or missing bdesc hides the note line.
					if (bdesc == null || bdesc.equals("")) { flagmsg.setVisibility(View.GONE);
					}else {flagmsg.setText(bdesc);}
					
				 
					TextView tv_safeDay = (TextView) view.findViewById(R.id.tv_safeday);
					TextView tv_totalProfit = (TextView) view.findViewById(R.id.tv_totalProfit);
					TextView tv_total = (TextView) view.findViewById(R.id.tv_total);
					 
					tv_safeDay.setText(safeDate + "天");
					// Totals are passed through MoneyUitl.getMoney and suffixed with 万.
					tv_totalProfit.setText(MoneyUitl.getMoney(totalProfit) + "万");
					tv_total.setText(MoneyUitl.getMoney(total) + "万");
					
					// 期限
					TextView tv_period = (TextView) view.findViewById(R.id.tv_period);
					tv_period.setText(map.get("bnumber"));

					NumberProgressBar pb = (NumberProgressBar) view.findViewById(R.id.NumberProgressBar);
					// progress is a fraction scaled to a percentage and truncated, e.g. 0.756
					// gives 75.6 and then 75.
					int percent = (int) (Float.parseFloat(map.get("progress")) * 100);
					pb.setProgress(percent);

					// 起投金额
					TextView invest_minimum = (TextView) view.findViewById(R.id.invest_minimum);
					invest_minimum.setText(map.get("limitMoney") + " 元");
					TextView information_content_two = (TextView) view.findViewById(R.id.information_content_two);
					TextView information_content_one = (TextView) view.findViewById(R.id.information_content_one);
					TextView information_date_one = (TextView) view.findViewById(R.id.information_date_one);
					TextView information_date_two = (TextView) view.findViewById(R.id.information_date_two);
					ImageView information_image_one = (ImageView) view.findViewById(R.id.information_image_one);
					ImageView information_image_two = (ImageView) view.findViewById(R.id.information_image_two);
					TextView information_title_one = (TextView) view.findViewById(R.id.information_title_one);
					TextView information_title_two = (TextView) view.findViewById(R.id.information_title_two);
					TextView information_user_one = (TextView) view.findViewById(R.id.information_user_one);
					TextView information_user_two = (TextView) view.findViewById(R.id.information_user_two);
					LinearLayout list_news = (LinearLayout) view.findViewById(R.id.list_news);
					LinearLayout list_news_two = (LinearLayout) view.findViewById(R.id.list_news_two);
					GridView gd_icon = (GridView) view.findViewById(R.id.gd_icon);

					// A new grid adapter is built on each bind over the shared listIcon, so the
					// grid shows whatever icons have loaded at that moment.
					HomeGridAdapter gridAdapter = new HomeGridAdapter(getActivity(), listIcon);
					gd_icon.setAdapter(gridAdapter);
					gd_icon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Bundle bundle = new Bundle();
							Intent intent = new Intent();
							// Each icon opens AccountWebView with the icon's title as the header
							// and its next value as the address.
							bundle.putString("TGA", listIcon.get(position).get("title"));
							bundle.putString("url", listIcon.get(position).get("next"));
							intent.putExtras(bundle);
							intent.setClass(getActivity(), AccountWebView.class);
							startActivity(intent);
						}
					});
					ReMesureGridViewHeight.reMesureGridViewHeight(gd_icon);
					LinearLayout ll_news = (LinearLayout) view.findViewById(R.id.ll_news);
					View dotted_line = view.findViewById(R.id.dotted_line);
					// Two or more news items show both slots, exactly one shows only the first
					// slot, and none hides the whole news block.
					if (listInformation.size() >= 2) {
						list_news.setVisibility(View.VISIBLE);
						ll_news.setVisibility(View.VISIBLE);
						dotted_line.setVisibility(View.VISIBLE);
						list_news_two.setVisibility(View.VISIBLE);
						information_content_one.setText(listInformation.get(0).get("content"));
						information_date_one.setText(DateUtil.UnixConvertToTimeType(listInformation.get(0).get("addtime")));
						information_date_two.setText(DateUtil.UnixConvertToTimeType(listInformation.get(1).get("addtime")));
						information_content_two.setText(listInformation.get(1).get("content"));
						information_title_one.setText(listInformation.get(0).get("name"));
						information_title_two.setText(listInformation.get(1).get("name"));
						information_user_one.setText(listInformation.get(0).get("author"));
						information_user_two.setText(listInformation.get(1).get("author"));
						imageLoader.displayImage(Api.cgimghost+listInformation.get(0).get("img"), information_image_one);
						imageLoader.displayImage(Api.cgimghost+listInformation.get(1).get("img"), information_image_two);
					} else if (listInformation.size() > 0&& listInformation.size() < 2) {
						list_news.setVisibility(View.VISIBLE);
						ll_news.setVisibility(View.VISIBLE);
						dotted_line.setVisibility(View.VISIBLE);
						list_news_two.setVisibility(View.GONE);
						information_content_one.setText(listInformation.get(0).get("content"));
						information_date_one.setText(DateUtil.UnixConvertToTimeType(listInformation.get(0).get("addtime")));
						information_title_one.setText(listInformation.get(0).get("name"));
						information_user_one.setText(listInformation.get(0).get("author"));
						imageLoader.displayImage(Api.cgimghost+listInformation.get(0).get("img"), information_image_one);
					} else {
						list_news.setVisibility(View.GONE);
						ll_news.setVisibility(View.GONE);
						dotted_line.setVisibility(View.GONE);
						list_news_two.setVisibility(View.GONE);
					}
					// Listeners are attached even when the block is hidden; the second slot, which
					// reads entry 1, is visible only when at least two items exist.
					list_news.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Bundle bundle = new Bundle();
							Intent intent = new Intent();
							bundle.putString("TGA", "资讯");
							bundle.putString("url",Api.cgluckurl+"More/getArticleById?id="+listInformation.get(0).get("id")+"&source=android");
							intent.putExtras(bundle);
							intent.setClass(getActivity(), AccountWebView.class);
							startActivity(intent);
						}
					});
					list_news_two.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Bundle bundle = new Bundle();
							Intent intent = new Intent();
							bundle.putString("TGA", "资讯");
							bundle.putString("url", Api.cgluckurl+"More/getArticleById?id="+listInformation.get(1).get("id")+"&source=android");
							intent.putExtras(bundle);
							intent.setClass(getActivity(), AccountWebView.class);
							startActivity(intent);
						}
					});

					ll_news.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Bundle bundle = new Bundle();
							Intent intent = new Intent();
							bundle.putString("TGA", "资讯");
							// Header link opens the full information list rather than a single
							// article.
							bundle.putString("url", Api.cgluckurl+"More/getArticleByNid?nid=Information&type=1");
							intent.putExtras(bundle);
							intent.setClass(getActivity(), AccountWebView.class);
							startActivity(intent);
						}
					});											 
					Button home_invest_btn = (Button) view.findViewById(R.id.home_invest_btn);
					home_invest_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) { 
							Bundle bundle = new Bundle();
							// Opens the detail screen for the first recommendation's borrowId,
							// which parseJson or the cache must have filled.
							bundle.putString("ID", data.get(0).get("borrowId"));
							bundle.putString("TAG", "MAIN");
							startActivity(ArticleDetailActivity.class,bundle);
						}
					});
					isHitNeedRefresh = false;
					
				}
			}
		};
		// The adapter is created over data right away, so the list starts with whatever rows exist
		// and is refreshed later by loadingBorrowRecommend through mAdapter.update.
		mAdapter = new HolderAdapter<HashMap<String, String>>(mInflater,creator);
		lv_article.setAdapter(mAdapter);
		mAdapter.update(data);
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Builds a guide dialog with a close button and two buttons that each open NewUserWewView at a
	 * fixed guide page; the dialog stays open after either button.
	 */
	private void showNewUser() {
		questionDialog = new AlertDialog.Builder(mContext).create();
		questionDialog.show();
		questionDialog.getWindow().setContentView(R.layout.dialog_newuser_view);
		questionDialog.getWindow().findViewById(R.id.colse).setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						questionDialog.dismiss();
					}
				});
		questionDialog.getWindow().findViewById(R.id.btn_1).setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						Intent intent = new Intent(mContext, NewUserWewView.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", "https://m.lender.example/guide_about.html");
						intent.putExtras(bundle);
						mContext.startActivity(intent);

					}
				});
		questionDialog.getWindow().findViewById(R.id.btn_2).setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, NewUserWewView.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", "https://m.lender.example/guide_help.html?siteid=28");
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
	}

	private String notice = "";

	/**
	 * Static, so the titles outlive this fragment instance; loadingNew clears and refills it in
	 * the same order as noticeDatas.
	 */
	public static List<String> notices = new ArrayList<String>();

	private void loadingNew() {
		// getDeviceId needs the READ_PHONE_STATE permission; its value is sent under the key idfa.
		TelephonyManager tm = (TelephonyManager) this.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String devicesid = tm.getDeviceId();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("idfa", devicesid);
		String params = TreeMapUtil.getMapString(map);
		// Sends the request to the same endpoint that loadingSlide uses, but with the device id as
		// its parameter.
		new AsyncTaskUtils().request_post(Api.cggetHome, DesignTools.design(params),new AsyncTaskUtils.ConnectionsCallback() { 
			@Override 
			@SuppressLint("SimpleDateFormat")
			public void callBack(int what, String targer, String result) {
			  
				JSONObject object = Tool.getJsonObject(result);
				
				// One response supplies the news list plus the three platform totals read when the
				// row is bound.
				String json = Tool.getString(object, "data");
						String newsJson = Tool.getString(json, "news");
						totalProfit = Tool.getString(json, "totalProfit");
						total = Tool.getString(json, "total");
						safeDate = Tool.getString(json, "safeDay");
						noticeDatas.clear();
						noticeDatas.addAll(Tool.getListMapByJsonArrayString(newsJson));
						notices.clear();
						for (int i=0; i < noticeDatas.size(); i++) {
							// Each title is added inside its own try, so a failing entry does not
							// stop the remaining ones.
							try {
								notices.add(noticeDatas.get(i).get("title"));
							} catch (Exception e) {
							e.printStackTrace();
							}
						}
						DebugLog.i(targer+":"+result);
			}
		});

	}
	
	/**
	 * Requests page 1 with 10 entries per page and replaces listIcon in place with data.list.
	 */
	private void loadingIcon() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(1));
		map.put("per", "10");
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.fourIcon, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {

			@Override
			public void callBack(int what, String targer, String result) {

				String json = Tool.getString(result, "data");
				listIcon.clear();
				listIcon.addAll(Tool.getListMapByJsonArrayString(Tool.getString(json,"list")));
				DebugLog.i(targer + ":" + result);
			}
		});
	}
 	
	/**
	 * Same paging as loadingIcon; replaces listInformation in place with data.list.
	 */
	private  void loadingInformation(){
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("page",String.valueOf(1));
		map.put("per", "10");
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetHomeInformation,DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String targer, String result) {
				String json =Tool.getString(result, "data");
				listInformation.clear();
				listInformation.addAll(Tool.getListMapByJsonArrayString(Tool.getString(json,"list")));
				DebugLog.i(targer + ":" + result);
			}
		});
	}
 
	@SuppressWarnings("unused")
	private void initInfo(String result) {
		
		String data = Tool.getString(result, "borrow_info");
		String periodJson = Tool.getString(data,"loan_period");
		JSONObject obj = Tool.getJsonObject(periodJson);
		String havepProtocol = Tool.getString(data, "havepProtocol");
		String is_borrow_user = Tool.getString(data, "is_borrow_user");
		String invest_minimum = Tool.getFloatString(data,"invest_minimum");
		String invest_maxmum = Tool.getFloatString(data,"invest_maxmum");
		String borrow_name = Tool.getString(data,"borrow_name");
		String num = Tool.getString(obj, "num");
		String unit = Tool.getString(obj, "unit");
		String project_type = Tool.getString(data, "project_type");
		// Period text is the number followed by the unit, e.g. num "3" and unit "月" give "3月".
		String loan_period = num + unit;
		String invest_balance = Tool.getFloatString(data,"invest_balance");
		String apr = Tool.getString(data, "apr");

		Intent intent = new Intent(mContext,
				ArticleDetailActivity.class);
		
		intent.putExtra("ID", this.data.get(0).get("id"));
		intent.putExtra("borrow_info", data);
		intent.putExtra("invest_minimum", invest_minimum);
		intent.putExtra("borrow_name", borrow_name);
		intent.putExtra("project_type", project_type);
		intent.putExtra("loan_period", loan_period);
		intent.putExtra("invest_balance", invest_balance);
		intent.putExtra("invest_maxmum", invest_maxmum);
		intent.putExtra("apr", apr);
		intent.putExtra("num", num);
		intent.putExtra("unit", unit);
		intent.putExtra("havepProtocol", havepProtocol);
		intent.putExtra("is_borrow_user", is_borrow_user);
		startActivity(intent);
	}

	private void pulltofresh() {
		lv_article.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Holds the last-updated label; it is recomputed on every pull-down so the header
			// shows the time of that pull.
			String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// When online, reloads banners, footer notice, home news, information and
				// recommendations; icons and popup ads are not reloaded here.
				if (PhoneHelper.getNetActiveState(mContext)) {
				
					loadingSlide();
					loadingArticlecate();
					loadingNew();
					loadingInformation();
					loadingBorrowRecommend();
				} else {
					// Without a network the spinner must be ended by hand, since no callback will
					// do it.
					lv_article.onRefreshComplete();
					showToast(getString(R.string.network_unconnected));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 * 调用公告接口
	 */
	@SuppressLint("SimpleDateFormat")
	private void loadingArticlecate() {
			
		 
		// Asks for the ads with code app_index_footer; only the first title is used, and an empty
		// list keeps the previous listnotice.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "app_index_footer");
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetAdListByCode, DesignTools.design(params),
				new AsyncTaskUtils.ConnectionsCallback() {

		@Override
		public void callBack(int what, String targer, String result) {
				String data = Tool.getString(Tool.getJsonObject(result), "data");
				List<HashMap<String, String>> noticeDatas = new ArrayList<HashMap<String, String>>();
				noticeDatas.addAll(Tool.getListMapByJsonArrayString(data));
				if (!noticeDatas.isEmpty()) {
					listnotice = noticeDatas.get(0).get("title");
				}
				DebugLog.i(targer + ":" + result);
			}
		});
	}

	/** 幻灯片图片数据加载 **/
	@SuppressLint("SimpleDateFormat")
	private void loadingSlide() {
		// Asks the home endpoint for the banner list with code app_index_banner.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "app_index_banner");
		String params = TreeMapUtil.getMapString(map);
		new AsyncTaskUtils().request_post(Api.cggetHome,DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String targer, String result) {
				lv_article.onRefreshComplete();
				JSONObject object = Tool.getJsonObject(result);
				DebugLog.i(targer+":"+result);
				// Cleared before either branch, so a response with an error code leaves the banner
				// empty.
				list.clear();
				// what == 1 takes the server's response; any other value shows an HTTP status tip
				// and loads the cached base_slide list instead.
				if (what == 1) {
						if (Tool.getString(object, "code").equals("0")) {
						String data = Tool.getString(Tool.getString(object, "data"), "banner");
						list.addAll(Tool.getListMapByJsonArrayString(data));
					} else if(!Tool.getString(object, "code").equals("12007")){
				
						Toast.makeText(getActivity(), Tool.getString(object, "msg"), Toast.LENGTH_SHORT).show();
					}else{}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(what, mContext);
					if (fileHelperTemporary.getShareProf("base_slide").length() > 0) {
						list.addAll(Utils.stringList(fileHelperTemporary.getShareProf("base_slide")));
					}
				}
				// The old indicator is cleared before a new one is built so dots do not pile up;
				// with one banner or none, the previous indicator stays as it was.
				if (list.size() > 1) {
					if (pageControl != null) {
						pageControl.clear();
						pageControl = null;
					}
					pageControl = new PageControl(mContext, linear_point,list.size());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**推荐标的请求**/
	private void loadingBorrowRecommend() {
		// Removes any pending auto-advance runnable before posting a new one, so repeated calls
		// from resume and pull-down do not stack several timers.
		mHandler.removeCallbacksAndMessages(null);
		showProgress("数据加载中");
		new AsyncTaskUtils().request_post(Api.cggetRecommand,DesignTools.design(),new AsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int what, String targer, String result) {
				lv_article.onRefreshComplete();
				// Cleared first, then set again only when new data or cached data is actually
				// loaded, so a failed request does not rebind the row.
				isHitNeedRefresh = false;
				closeProgress();

				JSONObject obj = Tool.getJsonObject(result);
				DebugLog.i(targer+":"+result);
				if (what == 1) {
					if (Tool.getString(obj, "code").equals("0")) {
						isHitNeedRefresh = true;
						String json = Tool.getString(obj, "data");
						parseJson(json);
					} else if(!Tool.getString(obj, "code").equals("12007")){
						showToast(Tool.getString(obj, "msg") );
					}else{}
				} else {
					Http_Status_Tips.ShowHttpStatusTips(what, mContext);
					// On transport failure the row falls back to the cached recommend_hit list,
					// which parseJson writes.
					if (fileHelperTemporary.getShareProf("recommend_hit").length() > 0) {
						if(data.size()!=0){
							data.clear(); 
						} 
						data.addAll(Utils.stringList(fileHelperTemporary.getShareProf("recommend_hit")));
						isHitNeedRefresh = true;
					}
				}
				DebugLog.i("新手标："+data);
				// Passes data to the adapter on every outcome, including when nothing changed.
				mAdapter.update(data);
			}
		});
	 	
		// 每5秒自动切换一张轮播图
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int currentPosition = mTopViewPager.getCurrentItem();
				// At the last page it jumps to page 0 without animation; otherwise it animates
				// forward, e.g. with 3 banners, page 2 goes to 0 and page 1 goes to 2.
				if (currentPosition == mTopViewPager.getAdapter().getCount() - 1) {
					mTopViewPager.setCurrentItem(0, false);
				} else {
					mTopViewPager.setCurrentItem(currentPosition + 1);
				}
				// Reposts itself every 5000 ms until the handler's callbacks are removed.
				mHandler.postDelayed(this, 5000);
			}
		}, 5000);
	
	}

	private String lastdata = "";

	private void parseJson(String json) {
		// An identical payload returns early, leaving data and the cache untouched while the
		// caller still rebinds the row.
		if (!lastdata.equals(json)) {
			lastdata = json;
			HashMap<String, String> map = new HashMap<String, String>();
			data.clear();
			JSONObject js;
			try {
				js = new JSONObject(json);
				Iterator<?> it = js.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					// A JSON null's toString is "null", so null values become empty strings;
					// nested objects and arrays are stored as their JSON text.
					if (js.get(key).toString().equals("null")) {
						map.put(key, "");
					} else {
						map.put(key, js.get(key).toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			data.add(map);
			// Saves the one-row list so the next failed request can show it.
			fileHelperTemporary.putShareProf("recommend_hit", Utils.listString(data));
		}
	}

	/** 获取平台投资等基本信息 **/
	private class CollectResult {
		String borrow_money = null;
		String borrow_hits = null;
		String overdue_hits = null;
		String violate_hits = null;

		public CollectResult(String json) {
			if (json != null) {
				this.borrow_money = Tool.getString(json, "borrow_money");
				this.borrow_hits = Tool.getString(json, "borrow_hits");
				this.overdue_hits = String.valueOf(getInt(json, "overdue_hits"));
				this.violate_hits = String.valueOf(getInt(json, "violate_hits"));
			}
		}

		/**
		 * Returns 0 when the key is missing or not an int, so the count fields never end up as
		 * JSONException text.
		 */
		private int getInt(String json, String name) {
			int value = 0;
			try {
				JSONObject obj = Tool.getJsonObject(json);
				value = obj.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
				value = 0;
			}
			return value;
		}
	}

}
