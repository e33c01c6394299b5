/*
 * Collects a phone number and dialing region for login, checks the number against a regex, and
 * asks the presenter to send a verification code. On setup it reads the SIM country code and loads
 * the country list from the config, retrying until the list is present. With phone permission it
 * tries to prefill the number; otherwise it raises the keyboard. Next is enabled or disabled on
 * each edit and each country pick, by matching the input against the current regex. When the code
 * is sent, the number, dial code and region name go to the code-entry route.
 */
package vchat.faceme.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding3.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import vchat.common.base.view.BaseActivity;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.ConfigManager;
import vchat.common.report.ReportUtily;
import vchat.common.web.WebUtil;
import vchat.common.widget.dialog.CountrySelectDialog;
import vchat.core.application.AppManager;
import vchat.core.imageloader.utils.CommonUtils;
import vchat.faceme.R;
import vchat.faceme.service.ConfigInitService;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/app/login_mobile")
public class LoginMobileActivity extends BaseActivity implements LoginMobileContract.View {

    @BindView(R.id.et_mobile)
    EditText mEtMobile;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.tv_district)
    TextView mTvDistrict;

    private LoginMobilePresenter mPresenter;
    private List<String> mCountriesStr;
    private List<ConfigInfo.Country> mCountries;
    /**
     * Index into mCountries of the dialog choice; it stays -1 until the user picks a country,
     * which makes getDistrictName fall back to the China string.
     */
    private int mDistrictIndex = -1;
    private String mCountryCode;
    /**
     * Default pattern before any country is picked: a 1, then a digit from 3 to 9, then nine more
     * digits, so 13812345678 matches and 12812345678 does not.
     */
    private String mRegex = "^1(3|4|5|6|7|8|9)\\d{9}$";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_mobile;
    }

    @Override
    protected int setStatusBarColor() {
        StatusBarUtil.setLightMode(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));

        return R.color.common_white;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Read first so that initCountries can compare it with each country's value and preset the
        // district label.
        mCountryCode = CommonUtils.getCountryZipCode(getApplicationContext());
        initCountries();
        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit so Next follows the current regex; match strips
                // spaces before testing.
                mTvNext.setEnabled(match());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtMobile.setOnClickListener(view -> ReportUtily.setCustomerPa("LoginViewPage", "install_input_phoneNumber"));
        checkPresenter();

        // throttleFirst lets the first tap through and drops further taps for 300 ms, so a quick
        // double tap sends one request.
        RxView.clicks(mTvNext)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    checkPresenter();
                    ReportUtily.setCustomerPa("LoginViewPage", "install_click_continueBtn");
                    // The dial code comes from the district label, so +86 is sent as 86, and
                    // spaces are removed from the number.
                    mPresenter.getVerificationCode(mTvDistrict.getText().toString().replaceAll("\\+", ""), mEtMobile.getText().toString().replaceAll(" ",""));
                });

        // Granting phone access tries to prefill the number; a denial only raises the keyboard.
        new PermissionHelper(this)
                .addSuccessListener(new PermissionHelper.PermissionSuccessListener() {
                    @Override
                    public void play() {
                        getPhoneNumber();
                    }
                })
                .addFailListener((deny, permission) -> showSoftInput()).requestPermission(Manifest.permission_group.PHONE);
    }

    private void showSoftInput() {
        if (mEtMobile == null) {
            return;
        }
        // The 400 ms delay is posted on the field's handler, which onDestroy clears.
        mEtMobile.postDelayed(() -> KeyboardUtils.showSoftInput(mEtMobile, InputMethodManager.SHOW_IMPLICIT), 400);
    }

    @Override
    protected void onDestroy() {
        if (mEtMobile.getHandler() != null) {
            mEtMobile.getHandler().removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String number = tm.getLine1Number();
        if (TextUtils.isEmpty(number)) {
            showSoftInput();
            return;
        }

        // Drops the first three characters of a plus-prefixed number, so +8613812345678 becomes
        // 13812345678.
        if (number.startsWith("+") && number.length() > 3) {
            number = number.substring(3, number.length());
        }

        // A number that fails the simple mobile check is not prefilled; the keyboard is shown
        // instead.
        if (!RegexUtils.isMobileSimple(number)) {
            showSoftInput();
            return;
        }

        mEtMobile.setText(number);
    }

    private void initCountries() {
        mCountries = ConfigManager.getInstance().getConfigs().countries;
        // The retry re-posts itself every second until the config has a country list, with no
        // limit on attempts.
        if (mCountries == null) {
            // Config not loaded yet, retry later
            getWindow().getDecorView().postDelayed(()-> initCountries(),1000);
            return;
        }

        mCountriesStr = new ArrayList<>();
        if (mCountries.size() > 0) {
            for (ConfigInfo.Country country : mCountries) {
                // Dialog labels read name, tab, plus sign, value, one per country and in
                // mCountries order, so a dialog position indexes mCountries directly.
                mCountriesStr.add(country.name + "\t+" + country.value);
            }
        }
        // Only the label is set here; mDistrictIndex and mRegex keep their defaults until a dialog
        // pick.
        for (ConfigInfo.Country country : mCountries) {
            if (TextUtils.equals(country.value, mCountryCode)) {
                mTvDistrict.setText("+".concat(mCountryCode));
            }
        }
    }

    @OnClick({R.id.tv_agreement, R.id.ll_district, R.id.tv_privacy_policy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                ReportUtily.setCustomerPa("LoginViewPage", "install_click_policy");
                if (ConfigManager.getInstance().getConfigs().h5 != null && !TextUtils.isEmpty(ConfigManager.getInstance().getConfigs().h5.protocol)) {
                    WebUtil.goWebView(this
                            , getString(R.string.common_user_agreement)
                            , ConfigManager.getInstance().getConfigs().h5.protocol);
                } else {
                    // When the config holds no agreement link, the tap starts ConfigInitService
                    // rather than opening a page.
                    startService(new Intent(this, ConfigInitService.class));
                }
                break;
            case R.id.tv_privacy_policy:
                ReportUtily.setCustomerPa("LoginViewPage", "install_click_services");
                if (ConfigManager.getInstance().getConfigs().h5 != null && !TextUtils.isEmpty(ConfigManager.getInstance().getConfigs().h5.policy)) {
                    WebUtil.goWebView(this
                            , getString(R.string.common_user_privacy_policy)
                            , ConfigManager.getInstance().getConfigs().h5.policy);
                } else {
                    startService(new Intent(this, ConfigInitService.class));
                }
                break;
            case R.id.ll_district:
                ReportUtily.setCustomerPa("LoginViewPage", "install_click_countryCode");
                // A tap before the countries load triggers another load attempt and shows no
                // dialog; an empty list also shows nothing.
                if (mCountries == null) {
                    initCountries();
                    return;
                }
                if (mCountries.size() < 1) {
                    return;
                }
                new CountrySelectDialog(this, mCountriesStr)
                        .show(true, true)
                        .addClickListener(position -> {
                            // Choosing a row sets the label to the plus-prefixed value and,
                            // through setDistrictIndex, swaps in that country's regex.
                            mTvDistrict.setText("+".concat(String.valueOf(mCountries.get(position).value)));
                            setDistrictIndex(position);
                        })
                        .setCurrentItems(getCurrentItem());
                break;
        }
    }

    private int getCurrentItem() {
        for (int i = 0; i < mCountries.size(); i++) {
            // Compares against the label with the plus removed and trimmed, so +86 matches a
            // country whose value is 86; -1 means no row is highlighted.
            if (mCountries.get(i).value.equals(mTvDistrict.getText().toString().replaceAll("\\+", "").trim())) {
                return i;
            }
        }
        return -1;
    }

    private void checkPresenter() {
        // Created lazily and reused; called both in init and before each Next tap.
        if (mPresenter == null) {
            mPresenter = new LoginMobilePresenter(this);
        }
    }

    @Override
    public void getVerificationCodeSuccess() {
        ToastUtils.showShort(R.string.common_login_verification_sended);
        // The number is passed as typed, while the dial code loses its plus sign.
        ARouter.getInstance().build("/app/login_code")
                .withString("mobile", mEtMobile.getText().toString())
                .withString("countyCode", mTvDistrict.getText().toString().replaceAll("\\+", ""))
                .withString("countyName", getDistrictName())
                .navigation();
    }

    private String getDistrictName() {
        String s = getString(R.string.common_china);
        if (mDistrictIndex >= 0 && mCountries != null && mCountries.size() > 0) {
            s = mCountries.get(mDistrictIndex).name;
        }
        return s;
    }

    public void setDistrictIndex(int districtIndex) {
        mDistrictIndex = districtIndex;
        // The new regex applies at once, so Next is re-checked without waiting for an edit.
        mRegex = mCountries.get(districtIndex).regex;
        mTvNext.setEnabled(match());
    }

    private boolean match() {
        return Pattern.matches(mRegex,mEtMobile.getText().toString().replaceAll(" ",""));
    }

    @Override
    public void onBackPressed() {
        // Back from this screen closes every activity through AppManager rather than only this
        // one.
        AppManager.getAppManager().finishAllActivityAndExit(this);
    }

}
