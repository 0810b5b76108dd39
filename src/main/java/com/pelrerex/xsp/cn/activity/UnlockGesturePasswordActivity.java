/*
 * Gesture-pattern lock screen that checks a drawn pattern against the one saved in the
 * application's LockPatternUtils. findView sizes the views from the inherited height and width,
 * marks the screen as shown and pauses the application's verify cycle, which onDestroy resumes.
 * Each pattern goes through mUnlockPatternListener: a match routes by TAG, and a miss counts
 * toward five failures. After the fifth, attemptLockout disables input for about thirty seconds
 * through a CountDownTimer. onResume sends the user to the guide screen whenever no pattern is
 * saved.
 */
package com.pelrerex.xsp.cn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetia.utils.PhoneHelper;
import com.pelrerex.xsp.cn.MyApplication;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.view.LockPatternView;

import java.util.List;

public class UnlockGesturePasswordActivity extends BaseActivity {
    private TextView mHeadTextView;
    private LockPatternView mLockPatternView;

    private Animation mShakeAnim;
    /**
     * Counts wrong patterns of at least four cells; it is reset to 0 only when a lockout countdown
     * finishes.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;

    /**
     * Set by attemptLockout and cancelled in onDestroy.
     */
    private CountDownTimer mCountdownTimer = null;

    private Handler mHandler = new Handler();
    private LinearLayout linear_title, linear_bottom;
    private ImageView gesturepwd_unlock_face;
    private TextView tv_gesturepwd_welcome, tv_unlock_manage, tv_unlock_login, tv_verify_login_password;
    private String TAG = "";
    public final static String INTENT_MODE = "mode";
    public final static int GESTURE_MODE_SET = 1;
    public final static int GESTURE_MODE_LOGIN = 2;
    public final static int GESTURE_MODE_VERIFY = 3;
    /**
     * True from findView until onDestroy, so other classes can read whether this lock screen is
     * up.
     */
    public static boolean IS_SHOW = false;
    /**
     * Read from the INTENT_MODE extra.
     */
    int MODE;

    public static Handler handler;
    private int realheight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.act_gesturepassword_unlock);
        // Static handler routed to handleMessage below, so message 110 sent to it dismisses this
        // screen.
        handler = new Handler(this);
        findView();
    }

    private void findView() {
        // Marks the screen as shown and pauses verification; onDestroy reverses both.
        IS_SHOW = true;
        setVerify(false);
        myApplication.stopVerify();
        TAG = getStringExtra("TAG");
        MODE = getIntent().getIntExtra(INTENT_MODE, -1);
        // Callers must pass an INTENT_MODE extra, because -1 is the default for a missing extra
        // and aborts creation with an exception.
        if (MODE == -1) {
            throw new RuntimeException("请输入跳转模式");
        }
        // realheight is the height minus the status and navigation bars. With realheight 1860 and
        // width 1080: 1860*7/24 = 542 is under 1080, so the title gets 1860*28/93 = 560 and the
        // bottom gets 1860*17/93 = 340. Since 930 < 1080, the pattern view is 960 square.
        realheight = height - PhoneHelper.getStatusBarHeight(getBaseContext()) - PhoneHelper.getNavigationBarHeight(getBaseContext());
        linear_title = (LinearLayout) findViewById(R.id.linear_title);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        if (realheight * 7 / 24 > width) {
            linear_title.getLayoutParams().height = width;
        } else {
            linear_title.getLayoutParams().height = realheight * 28 / 93;
        }
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        linear_bottom.getLayoutParams().height = realheight * 17 / 93;
        if (realheight / 2 > width) {
            mLockPatternView.getLayoutParams().width = width;
            mLockPatternView.getLayoutParams().height = width;
        } else {
            mLockPatternView.getLayoutParams().width = realheight * 48 / 93;
            mLockPatternView.getLayoutParams().height = realheight * 48 / 93;
        }
        mLockPatternView.setOnPatternListener(mUnlockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        gesturepwd_unlock_face = (ImageView) findViewById(R.id.gesturepwd_unlock_face);
        // Unlike the other sizes, this uses the full height rather than realheight.
        gesturepwd_unlock_face.getLayoutParams().width = height * 12 / 93;
        gesturepwd_unlock_face.getLayoutParams().height = height * 12 / 93;
        tv_gesturepwd_welcome = (TextView) findViewById(R.id.gesturepwd_welcome_text);
        // Greets by real name when one is stored, and by the stored phone number otherwise.
        if (fileHelper.getShareProf("realname").length() > 0) {
            tv_gesturepwd_welcome.setText(String.format(getString(R.string.gesture_password_welcome_), fileHelper.getShareProf("realname")));
        } else {
            tv_gesturepwd_welcome.setText(String.format(getString(R.string.gesture_password_welcome_), fileHelper.getShareProf("phone")));
        }
        tv_unlock_manage = (TextView) findViewById(R.id.tv_unlock_manage);
        tv_unlock_login = (TextView) findViewById(R.id.tv_unlock_login);
        tv_verify_login_password = (TextView) findViewById(R.id.tv_verify_login_password);
        tv_verify_login_password.setOnClickListener(this);
        tv_unlock_manage.setOnClickListener(this);
        tv_unlock_login.setOnClickListener(this);
        // In verify mode, the manage and login links are hidden and the login-password
        // verification link is shown in their place.
        if ("VERIFYGESTURE".equals(TAG)) {
            tv_unlock_manage.setVisibility(View.INVISIBLE);
            tv_unlock_login.setVisibility(View.INVISIBLE);
            tv_verify_login_password.setVisibility(View.VISIBLE);
        }
    }

    protected void initTitle() {
        super.initTitle();
        setCurrentTitle(R.string.lockpattern_recording_intro_header, 0);
        linearLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.linear_title_left:
                finish();
                break;
            case R.id.tv_unlock_manage:
                startActivity("TAG", "FORGETGESTURE", VerifyAccountActivity.class, false);
                break;
            case R.id.tv_verify_login_password:
                startActivity("TAG", "FORGETGESTURE", VerifyAccountActivity.class, false);
                break;
            case R.id.tv_unlock_login:
                startActivity("TAG", "GESTURE", PreLoginActivity.class, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 密码为null,进入设置页面
        if (!MyApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
            Intent intent = new Intent(this, GuideGesturePasswordActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so a pending lockout and the countdown ticks never touch the views after destroy.
        mHandler.removeCallbacks(attemptLockout);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        // Pairs with findView: the screen is no longer marked as shown and the application resumes
        // verification.
        IS_SHOW = false;
        myApplication.startVerify();
    }

    protected LockPatternView.OnPatternListener mUnlockPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            // A clear still pending from the last wrong attempt is dropped, so it cannot wipe the
            // pattern being drawn now.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null)
                return;
            // On a match, isLock is cleared. MODIFYGESTURE goes on to create a new pattern with
            // the tag forwarded, VERIFYGESTURE opens pattern creation with the CREATEGESTURE tag,
            // and any other tag just closes the lock screen.
            if (MyApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                myApplication.isLock = false;
                if (TAG.equals("MODIFYGESTURE")) {
                    Intent intent = new Intent(UnlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class);
                    intent.putExtra("TAG", TAG);
                    startActivity(intent);
                    finish();
                } else if ("VERIFYGESTURE".equals(TAG)) {
                    startActivity("TAG", "CREATEGESTURE", CreateGesturePasswordActivity.class, true);
                } else {
                    finish();
                }
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Patterns under four cells only get a toast and do not count as a failure.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    // Tries left: after the first miss, 5-1 = 4. On the fifth miss retry is 0, so
                    // verify mode goes to account verification and other modes clear login info
                    // and open the login screen, while the message still shows 0.
                    int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry >= 0) {
                        if (retry == 0) {
                            if ("VERIFYGESTURE".equals(TAG)) {
                                startActivity("TAG", "FORGETGESTURE", VerifyAccountActivity.class, true);
                            } else {
                                clearLogininfo();
                                startActivity("TAG", "FORGETGESTURE", LoginActivity.class, true);
                            }
                        }
                        mHeadTextView.setText("密码错误，还可以再输入" + retry + "次");
                        mHeadTextView.setTextColor(Color.RED);
                        mHeadTextView.startAnimation(mShakeAnim);
                    }
                } else {
                    showToast("输入长度不够，请重试");
                }

                // After too many failed attempts, lock the pattern view for a while
                if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                    mHandler.postDelayed(attemptLockout, 2000);
                } else {
                    mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
                }
            }
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        private void patternInProgress() {
        }
    };
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    /**
     * Clears and disables the pattern view, then runs a 30,001 ms countdown that ticks each
     * second. Only onFinish re-enables input and resets the failure count.
     */
    Runnable attemptLockout = new Runnable() {

        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);

            mCountdownTimer = new CountDownTimer(30001L, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds minus one, so about 30,000 ms left shows 29. Once less
                    // than 2,000 ms remain, the prompt is restored in white instead.
                    int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        mHeadTextView.setText(secondsRemaining + " 秒后重试");
                    } else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes every activity through the application as well as this one, then still
            // passes the event on.
            myApplication.exitAllActivity(this);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Message 110 on the static handler marks the pattern correct and closes the screen.
            case 110:
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                finish();
                break;
        }
        return super.handleMessage(msg);
    }
}
