/*
 * Enables the phone and code buttons by field length, sends an SMS code from the code button and
 * submits phone and code from the login button, with SmsLogin answering through onSent, onSuccess
 * and onFailure. The shared fields bindingPending, captchaPassed, captchaToken and
 * reRegisterConfirm decide which SmsLogin call submitLogin makes. A captcha is added only after a
 * failure asks for it, and a 60-second timer locks the code button after each send. Success goes
 * to the host's LoginListener, or finishes the activity when none is set.
 */
package com.selritro.busniess.login.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.business.app.account.manager.AccountManager;
import com.base.business.common.util.Logger;
import com.base.business.common.view.dialog.DialogUtils;
import com.base.business.common.view.dialog.LoadingDialog;
import com.base.business.common.view.dialog.LoadingDialogHelper;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.utils.DensityUtils;
import com.base.lib.common.utils.ClickGuard;
import com.base.lib.common.utils.DrawableUtils;
import com.base.lib.common.utils.ViewUtils;
import com.ishumei.sdk.captcha.f;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.LoginFlowCallbacks;
import com.selritro.busniess.login.api.SmsLogin;
import com.selritro.busniess.login.autologin.AccountStatusChecker;

/**
 * SMS login form that stays hidden until the host shows it. It drives SmsLogin and gets results
 * back through LoginFlowCallbacks.LoginFlowCallback.
 */
public class MobileLoginView extends LinearLayout implements View.OnClickListener, LoginFlowCallbacks.LoginFlowCallback {

    private EditText phoneEditText;
    private TextView getCodeButton;
    private EditText codeEditText;
    private TextView loginButton;
    private RelativeLayout captchaContainer;
    private f captchaView;
    private SendCodeTimer countDownTimer;

    /**
     * Set by casting the constructor context, so the view must be inflated with an Activity
     * context or init throws ClassCastException.
     */
    private Activity activity;
    /**
     * Created in initBackgrounds with this view as its callback, so SmsLogin results arrive in
     * onSent, onSuccess and onFailure.
     */
    private SmsLogin verifyPresenter;
    /**
     * Sent with every registerWithSms call; it starts as "0", becomes "1" after the confirm
     * dialog, and nothing here resets it.
     */
    private String reRegisterConfirm = "0";
    /**
     * Null until the captcha reports a success with a non-empty token; submits made before that
     * send null.
     */
    private String captchaToken;
    private LoadingDialog loadingDialog;

    /**
     * Length gates kept in step by the text watchers: sendSmsCode needs phoneValid, and
     * submitLogin needs both flags.
     */
    private boolean phoneValid;
    private boolean codeValid;
    /**
     * Last result reported by the captcha callback; checked only while the captcha container is
     * visible.
     */
    private boolean captchaPassed;
    /**
     * Set when the guest account check succeeds, which switches submitLogin from registerWithSms
     * to loginWithSms.
     */
    private boolean bindingPending;
    /**
     * X position of the last ACTION_DOWN on the captcha, compared against later move positions.
     */
    private int touchDownX = 0;

    private GradientDrawable loginEnabledBackground;
    private GradientDrawable loginDisabledBackground;
    private GradientDrawable getCodeEnabledBackground;
    private GradientDrawable getCodeDisabledBackground;
    private LoginListener listener;


    public MobileLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MobileLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MobileLoginView(Context context) {
        super(context);
        init(context);
    }

    public void setMobileLoginListener(LoginListener listener) {
        this.listener = listener;
    }


    public interface LoginListener {
        void onSuccess();
    }

    private void init(Context context) {
        this.activity = (Activity) context;
        inflate(context, R.layout.ev, this);
        findViews();
        initBackgrounds();
        bindTextWatchers();
        setVisibility(GONE);
    }

    private void findViews() {
        getCodeButton = findViewById(R.id.n8);
        phoneEditText = findViewById(R.id.bt);
        codeEditText = findViewById(R.id.bv);
        loginButton = findViewById(R.id.nc);
        captchaContainer = findViewById(R.id.iz);
    }

    private void initCaptcha() {
        // Example: on a 1080-pixel screen where dp2px(60) gives 180, the width is 900 and the
        // height is 900 / 300 * 210 = 630; dividing as a double keeps the 300:210 ratio before the
        // result is truncated to int.
        int captchaViewWidth = ViewUtils.getScreenWidth(activity) - DensityUtils.dp2px(60);
        int captchaViewHeight = (int) (((double) captchaViewWidth) / 300 * 210);
        captchaView = new f(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(captchaViewWidth, captchaViewHeight);
        captchaView.setLayoutParams(layoutParams);

        // Horizontal drags on the captcha keep the parent from intercepting the touch
        captchaView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = x;
                        captchaView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move more than 10 pixels from the down point, e.g. down at 100 and
                        // move at 111, blocks interception; up and cancel release it, and
                        // returning false leaves the events to the captcha itself.
                        if (Math.abs(x - touchDownX) > 10) {
                            captchaView.requestDisallowInterceptTouchEvent(true);
                        } else {
                            captchaView.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        captchaView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // The tip is the same size as the captcha, starts hidden and is shown by the int callback;
        // tapping it hides it and calls captchaView.a().
        final TextView tipView = new TextView(activity);
        tipView.setText(activity.getString(R.string.iu));
        tipView.setWidth(captchaViewWidth);
        tipView.setHeight(captchaViewHeight);
        tipView.setTextSize(15);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(GONE);
        tipView.setBackgroundColor(activity.getResources().getColor(R.color.d_));
        tipView.setTextColor(activity.getResources().getColor(R.color.dg));

        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tipView.setVisibility(GONE);
                captchaView.a();
            }
        });

        f.a listener = new f.a() {
            @Override
            public void a(CharSequence susToken, boolean isSuccess) {
                // Each result overwrites captchaPassed, but the token is replaced only on a
                // success with text, so a later failure leaves the earlier token in captchaToken.
                captchaPassed = isSuccess;
                if (isSuccess && !TextUtils.isEmpty(susToken)) {
                    captchaToken = susToken.toString();
                }
            }

            @Override
            public void a() {
                if (tipView.getVisibility() == VISIBLE) {
                    tipView.setVisibility(GONE);
                }
            }

            @Override
            public void a(int i) {
                tipView.setVisibility(VISIBLE);
            }
        };

        f.b builder = new f.b();
        builder.b(activity.getString(R.string.i2));
        builder.c(activity.getPackageName());
        builder.a(com.ishumei.g.a.b());
        captchaView.a(builder, listener);
        // Clearing first keeps a repeated call from stacking views; onFailure calls this only
        // while captchaView is null.
        captchaContainer.removeAllViews();
        captchaContainer.addView(captchaView);
        captchaContainer.addView(tipView);
    }

    private void initBackgrounds() {
        int roundRectRadius = DensityUtils.dp2px(25);
        int loginRoundRectRadius = (int) getResources().getDimension(R.dimen.df);
        // Each enabled and disabled pair differs only in colour; the login button uses the
        // dimension radius and the code button 25 dp.
        loginEnabledBackground = DrawableUtils.createRoundRect(getResources().getColor(R.color.d4), loginRoundRectRadius);
        getCodeEnabledBackground = DrawableUtils.createRoundRect(getResources().getColor(R.color.d4), roundRectRadius);
        loginDisabledBackground = DrawableUtils.createRoundRect(getResources().getColor(R.color.d5), loginRoundRectRadius);
        getCodeDisabledBackground = DrawableUtils.createRoundRect(getResources().getColor(R.color.d5), roundRectRadius);
        verifyPresenter = new SmsLogin(activity, this);
        // Both buttons start with the disabled look to match phoneValid and codeValid being false;
        // they stay clickable, and the flags in sendSmsCode and submitLogin filter the clicks.
        loginButton.setBackgroundDrawable(loginDisabledBackground);
        getCodeButton.setBackgroundDrawable(getCodeDisabledBackground);
    }

    private void bindTextWatchers() {
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }

                // Only the length is checked, and the look changes only when the threshold is
                // crossed: typing the 11th character enables, a 12th changes nothing, and deleting
                // back to 10 disables.
                if (editable.length() >= 11) {
                    if (!phoneValid) {
                        getCodeButton.setBackgroundDrawable(getCodeEnabledBackground);
                        getCodeButton.setTextColor(getResources().getColor(R.color.hf));
                    }
                    phoneValid = true;
                } else {
                    if (phoneValid) {
                        getCodeButton.setBackgroundDrawable(getCodeDisabledBackground);
                        getCodeButton.setTextColor(getResources().getColor(R.color.dc));
                    }
                    phoneValid = false;
                }
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }

                // Same scheme as the phone field, with a threshold of 4 characters for the code.
                if (editable.length() >= 4) {
                    if (!codeValid) {
                        loginButton.setBackgroundDrawable(loginEnabledBackground);
                        loginButton.setTextColor(getResources().getColor(R.color.hf));
                    }
                    codeValid = true;
                } else {
                    if (codeValid) {
                        loginButton.setBackgroundDrawable(loginDisabledBackground);
                        loginButton.setTextColor(getResources().getColor(R.color.db));
                    }
                    codeValid = false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.n8:
                sendSmsCode();
                break;
            case R.id.nc:
                ActivityTracker.track("1034004", "entry", "", "", "", "click");
                submitLogin();
                break;
        }
    }

    private void sendSmsCode() {
        // Clicks with fewer than 11 characters are ignored without a message.
        if (!phoneValid) {
            return;
        }
        showLoading();

        final String phone = phoneEditText.getText().toString();

        // Guests first go through AccountStatusChecker, which decides whether the code is sent for
        // "bind" or "login"; signed-in users always get a "login" code.
        if (AccountManager.getInstance(activity).isGuest()) {
            loginWithAccount(activity, phone);
        } else {
            verifyPresenter.sendSmsCode(phone, "login");
        }
    }

    private void loginWithAccount(Activity activity, final String phone) {
        AccountStatusChecker tipHelper = new AccountStatusChecker();
        tipHelper.checkAccount(activity, phone, 1, new AccountStatusChecker.CheckCallback() {
            @Override
            public void onSuccess() {
                // Makes the next submit call loginWithSms with argument 1 instead of registering.
                bindingPending = true;
                sendBindCode();
            }

            @Override
            public void onCancel() {
                // The only branch in this callback that hides the loading shown by sendSmsCode.
                hideLoading();
            }

            @Override
            public void onConfirm() {
                bindingPending = false;
                verifyPresenter.sendSmsCode(phone, "login");
            }

            private void sendBindCode() {
                verifyPresenter.sendSmsCode(phone, "bind");
            }
        });
    }

    private void submitLogin() {
        if (!phoneValid || !codeValid) {
            return;
        }
        final String phone = phoneEditText.getText().toString();
        final String smsCode = codeEditText.getText().toString();

        // A pending bind takes priority over the captcha. Otherwise a visible captcha must have
        // been passed, and with the captcha hidden, captchaToken is sent as it is, possibly null.
        if (bindingPending) {
            verifyPresenter.loginWithSms(phone, smsCode, 1);
            showLoading();
        } else {
            // Loading is shown only in the bind branch and the no-captcha branch, not after a
            // captcha-gated submit.
            if (captchaContainer.getVisibility() == VISIBLE) {
                if (captchaPassed) {
                    verifyPresenter.registerWithSms(phone, smsCode, captchaToken, reRegisterConfirm);
                } else {
                    Logger.show(R.string.c4);
                }
            } else {
                verifyPresenter.registerWithSms(phone, smsCode, captchaToken, reRegisterConfirm);
                showLoading();
            }
        }
    }

    @Override
    public void onSent() {
        hideLoading();
        // The code button is disabled for the countdown and gets a newly built background on each
        // send.
        getCodeButton.setBackgroundDrawable(DrawableUtils.createRoundRect(getResources().getColor(R.color.hf),
                DensityUtils.dp2px(25)));
        getCodeButton.setTextColor(getResources().getColor(R.color.dc));
        getCodeButton.setEnabled(false);
        // Counts down 60 seconds, ticking each second; each send replaces the field with a new
        // timer, and cancelCountDown stops only the one held there.
        countDownTimer = new SendCodeTimer(60 * 1000, 1000);
        countDownTimer.start();
    }

    class SendCodeTimer extends CountDownTimer {
        String unit = "s";

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the minute ends, the button gets its enabled look, its original text and clicks
            // back.
            getCodeButton.setTextColor(getResources().getColor(R.color.hf));
            getCodeButton.setBackgroundDrawable(getCodeEnabledBackground);
            getCodeButton.setText(activity.getString(R.string.d9));
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms remaining shows "59s".
            long second = millisUntilFinished / 1000;
            getCodeButton.setText(second + unit);
            getCodeButton.setBackgroundDrawable(getCodeDisabledBackground);
        }
    }


    @Override
    public void onSuccess() {
        hideLoading();
        Logger.show(R.string.ef, Toast.LENGTH_SHORT);
        if (listener != null) {
            listener.onSuccess();
        } else {
            // With no host listener set, the view finishes its activity itself.
            activity.finish();
        }
    }

    @Override
    public void onFailure(String code, String errorMessage) {
        hideLoading();
        // "-5" builds the captcha on first need and shows it, after which submits must pass it.
        // "96" asks for confirmation; confirming sets reRegisterConfirm to "1" and resubmits the
        // same phone and code.
        if ("-5".equals(code)) {
            // The captcha is built only once; later "-5" replies only show the container again.
            if (captchaView == null) {
                initCaptcha();
            }
            captchaContainer.setVisibility(VISIBLE);
        } else if ("96".equals(code)) {
            DialogUtils.build(activity, errorMessage, "", new DialogUtils.OnButtonClickListener() {
                @Override
                public void onCancel(String s) {
                }

                @Override
                public void onConfirm(String s) {
                    reRegisterConfirm = "1";
                    // The resubmit reads the text fields again, so any edits made while the dialog
                    // was open are what gets sent.
                    submitLogin();
                }
            }).show();
        } else if (!TextUtils.isEmpty(errorMessage)) {
            // Other codes show the server message only when it is non-empty.
            Logger.show(errorMessage);
        }
    }

    public void cancelCountDown() {
        // The null check lets this run before any code was sent, and nulling the field makes a
        // second call do nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void showLoading() {
        if (isActivityGone()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogHelper.create(activity);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityGone()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private boolean isActivityGone() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
