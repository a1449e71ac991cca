/*
 * Collects a real-name registration form (email, name, phone, gender, birthday, address, ID card
 * number, issue date and issue place) and submits it. onCreate inflates the layout by resource
 * name, and initView binds the views and sends clicks to the single onClick dispatcher. Gender and
 * issue place come from HhVnRegSelectDialog, and the two dates come from a DatePickerDialog; each
 * writes its choice back into the tapped TextView, where doRegister later reads it. doRegister
 * validates the fields in a fixed order, maps the gender label to an English value and sends
 * everything through TwHttpRequestCenter.doVnCheckRealname.
 */
package com.zenviria.mobilesdk.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.dialog.HhVnRegSelectDialog;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so initView can pass this to every clickable view and
 * onClick can tell the views apart by reference.
 */
public class HhVnCheckRegActivity extends AppCompatActivity implements View.OnClickListener {

    //提交注册
    private TextView hh_tv_reg;
    //返回
    private ImageView hh_iv_back;
    //显示隐藏密码密码
    private ImageView hh_iv_hidepwd, hh_iv_hidepwd_again;
    //输入邮箱，密码，确认密码
    private EditText hh_edt_vn_email, hh_edt_vn_pwd, hh_edt_vn_phone, hh_edt_vn_pwd_again, hh_edt_vn_username,hh_edt_birthaddress,hh_edt_card;

    //用户条款
    private TextView hh_tv_term;
    /**
     * hh_rl_gender and hh_rl_cardaddress are the tap targets that open the select dialog; the
     * chosen text lands in the matching TextView below.
     */
    private RelativeLayout hh_rl_gender,hh_rl_cardaddress;
    /**
     * The gender and issue-place TextViews hold the label picked in the select dialog, and the
     * birthday and issue-date TextViews hold dates as year/month/day; doRegister reads all four as
     * form values.
     */
    private TextView hh_tv_gender,hh_tv_cardaddress,hh_tv_birthday,hh_tv_cardday;

    /**
     * Looks up each view by resource name through UtilCom.getIdByName rather than by generated
     * ids, so it has to run after setContentView has inflated the layout.
     */
    private void initView() {
        hh_edt_vn_email = findViewById(UtilCom.getIdByName("id", "hh_edt_vn_email"));
        hh_edt_vn_pwd = findViewById(UtilCom.getIdByName("id", "hh_edt_vn_pwd"));
        hh_edt_vn_phone = findViewById(UtilCom.getIdByName("id", "hh_edt_vn_phone"));
        hh_edt_vn_pwd_again = findViewById(UtilCom.getIdByName("id", "hh_edt_vn_pwd_again"));
        hh_edt_vn_username = findViewById(UtilCom.getIdByName("id", "hh_edt_vn_username"));
        hh_edt_birthaddress = findViewById(UtilCom.getIdByName("id", "hh_edt_birthaddress"));
        hh_edt_card = findViewById(UtilCom.getIdByName("id", "hh_edt_card"));


        hh_iv_back = findViewById(UtilCom.getIdByName("id", "hh_iv_back"));
        hh_iv_back.setOnClickListener(this);

        hh_iv_hidepwd = findViewById(UtilCom.getIdByName("id", "hh_iv_hidepwd"));
        hh_iv_hidepwd.setOnClickListener(this);

        hh_iv_hidepwd_again = findViewById(UtilCom.getIdByName("id", "hh_iv_hidepwd_again"));
        hh_iv_hidepwd_again.setOnClickListener(this);

        hh_tv_gender = findViewById(UtilCom.getIdByName("id", "hh_tv_gender"));
        hh_tv_cardaddress = findViewById(UtilCom.getIdByName("id", "hh_tv_cardaddress"));

        hh_tv_reg = findViewById(UtilCom.getIdByName("id", "hh_tv_reg"));
        hh_tv_reg.setOnClickListener(this);

        hh_tv_term = findViewById(UtilCom.getIdByName("id", "hh_tv_term"));
        hh_tv_term.setOnClickListener(this);
        hh_tv_term.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        hh_rl_gender = findViewById(UtilCom.getIdByName("id", "hh_rl_gender"));
        hh_rl_gender.setOnClickListener(this);
        hh_rl_cardaddress = findViewById(UtilCom.getIdByName("id", "hh_rl_cardaddress"));
        hh_rl_cardaddress.setOnClickListener(this);

        hh_tv_birthday = findViewById(UtilCom.getIdByName("id", "hh_tv_birthday"));
        hh_tv_birthday.setOnClickListener(this);

        hh_tv_cardday = findViewById(UtilCom.getIdByName("id", "hh_tv_cardday"));
        hh_tv_cardday.setOnClickListener(this);

        // Both password fields start masked with the closed-eye icon; the toggles in onClick treat
        // a null transformation method as the unmasked state.
        hh_iv_hidepwd.setBackgroundResource(UtilCom.getIdByName("drawable", "vncheck_design_ic_visibility_off"));
        hh_edt_vn_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        hh_iv_hidepwd_again.setBackgroundResource(UtilCom.getIdByName("drawable", "vncheck_design_ic_visibility_off"));
        hh_edt_vn_pwd_again.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because every lookup there searches this layout.
        setContentView(UtilCom.getIdByName("layout", "hh_vncheck_reg"));
        initView();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by identity against the fields bound in initView; clicks from any other view
        // fall through and do nothing.
        if(v==hh_iv_back){
            finish();

        }else if(v==hh_iv_hidepwd){
            // A null transformation method means the text is currently visible, so this branch
            // masks it again and restores the closed-eye icon; otherwise it unmasks the text and
            // shows the open-eye icon.
            if (hh_edt_vn_pwd.getTransformationMethod() == null) {
                hh_iv_hidepwd.setBackgroundResource(UtilCom.getIdByName("drawable", "vncheck_design_ic_visibility_off"));
                hh_edt_vn_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

            } else {
                hh_edt_vn_pwd.setTransformationMethod(null);
                hh_iv_hidepwd.setBackgroundResource(UtilCom.getIdByName("drawable", "vncheck_design_ic_visibility"));
            }

        }else if(v==hh_iv_hidepwd_again){

            if (hh_edt_vn_pwd_again.getTransformationMethod() == null) {
                hh_iv_hidepwd_again.setBackgroundResource(UtilCom.getIdByName("drawable", "vncheck_design_ic_visibility_off"));
                hh_edt_vn_pwd_again.setTransformationMethod(PasswordTransformationMethod.getInstance());

            } else {
                hh_edt_vn_pwd_again.setTransformationMethod(null);
                hh_iv_hidepwd_again.setBackgroundResource(UtilCom.getIdByName("drawable", "vncheck_design_ic_visibility"));
            }


        }else if(v==hh_tv_reg){
            doRegister();
        }else if(v==hh_tv_term){
            // Builds a plain view intent for the terms page, so whichever app handles that link
            // opens it.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");

            Uri content_url = Uri.parse("https://sdk-terms.example/dieu-khoan");

            intent.setData(content_url);

            // Launched from the activity that UtilCom.getInfo holds rather than from this one.
            UtilCom.getInfo().getActivity().startActivity(intent);

        }else if(v==hh_rl_cardaddress){
            String selected;
            // An empty label is replaced by the placeholder Nơi cấp before the dialog opens;
            // doRegister rejects that same text as not chosen.
            if (TextUtils.isEmpty(hh_tv_cardaddress.getText().toString())) {
                selected = "Nơi cấp";
            } else {
                selected = hh_tv_cardaddress.getText().toString();
            }
            showSelectPop(hh_tv_cardaddress, selected, false);
        }else if(v==hh_rl_gender){

            String selected;
            // Same placeholder scheme as the issue place: Giới tính stands for no gender chosen
            // yet.
            if (TextUtils.isEmpty(hh_tv_gender.getText().toString())) {
                selected = "Giới tính";
            } else {
                selected = hh_tv_gender.getText().toString();
            }
            showSelectPop(hh_tv_gender, selected, true);

        }else if(v==hh_tv_birthday){

            showDayDatePicker(hh_tv_birthday);

        }else if(v==hh_tv_cardday){

            showDayDatePicker(hh_tv_cardday);
        }
    }



    /**
     * Opens a date picker seeded from the TextView's current text, or from today's date when the
     * text is empty, and writes the chosen date back. The month is kept 1-based here to match the
     * text and is converted to Calendar's 0-based month only when passed to the dialog.
     */
    private void showDayDatePicker(final TextView textView) {
        Calendar calendar = null;
        int year = 0;
        int monthOfYear = 0;
        int dayOfMonth = 0;
        if (TextUtils.isEmpty(textView.getText().toString())) {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so adding 1 makes it match a month parsed from text; the
            // constructor call subtracts it again.
            monthOfYear = calendar.get(Calendar.MONTH) + 1;
            dayOfMonth = calendar.get(Calendar.DATE);
        } else {
            // 格式为 年/月/日
            String date = textView.getText().toString();
            // Expects the year/month/day text that onDateSet writes; for example, 1995/03/07
            // splits into 1995, 3 and 7.
            String[] parts = date.split("/");
            year = Integer.parseInt(parts[0]);
            monthOfYear = Integer.parseInt(parts[1]);
            dayOfMonth = Integer.parseInt(parts[2]);
        }
        // This constructor, with the date to start from, is there on every API level.
        DatePickerDialog datePickerDialog = new DatePickerDialog(HhVnCheckRegActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                // pickedMonth arrives 0-based, so adding 1 gives the calendar month, and months
                // and days below 10 get a leading zero; for example, year 2001, month 2 and day 5
                // become 2001/03/05.
                textView.setText(pickedYear + "/" + ((pickedMonth + 1) > 9 ? (pickedMonth + 1) : ("0" + (pickedMonth + 1))) + "/" + (pickedDay > 9 ? pickedDay : ("0" + pickedDay)));

            }
        }, year, monthOfYear - 1, dayOfMonth);
        datePickerDialog.show();
    }

    /**
     * The gender flag tells HhVnRegSelectDialog which list to offer, the selected text marks the
     * current choice, and the picked string replaces the tapped TextView's text.
     */
    private void showSelectPop(TextView clickTextView, String selected, boolean gender) {

        HhVnRegSelectDialog hhRegSelectDialog = new HhVnRegSelectDialog(HhVnCheckRegActivity.this, selected, gender, new HhVnRegSelectDialog.SelectListener() {
            @Override
            public void select(String selectStr) {
                clickTextView.setText(selectStr);
            }
        });
        hhRegSelectDialog.show();
    }
    /**
     * Checks stop at the first failure and show one toast. The phone field is not checked, and the
     * email check only looks for "@" and "." anywhere in the text.
     */
    private void doRegister() {
        if(TextUtils.isEmpty(hh_edt_vn_email.getText().toString())){
            ToastUtils.toastShow(HhVnCheckRegActivity.this,"Email là bắt buộc.");
        }else if(!hh_edt_vn_email.getText().toString().contains("@") || !hh_edt_vn_email.getText().toString().contains(".")){
            ToastUtils.toastShow(HhVnCheckRegActivity.this,"Địa chỉ email không hợp lệ.");
        }else if(TextUtils.isEmpty(hh_edt_vn_username.getText().toString())){
            ToastUtils.toastShow(HhVnCheckRegActivity.this,"Họ và tên là bắt buộc.");
        }else if(TextUtils.isEmpty(hh_tv_gender.getText().toString()) || "Giới tính".equals(hh_tv_gender.getText().toString())){
            ToastUtils.toastShow(HhVnCheckRegActivity.this,"Giới tính là bắt buộc.");
        }else if(TextUtils.isEmpty(hh_tv_birthday.getText().toString())){
            ToastUtils.toastShow(HhVnCheckRegActivity.this,"Ngày sinh là bắt buộc.");
        }else if(TextUtils.isEmpty(hh_edt_birthaddress.getText().toString())){
            ToastUtils.toastShow(HhVnCheckRegActivity.this,"Địa chỉ là bắt buộc.");
        }else if(TextUtils.isEmpty(hh_edt_card.getText().toString())){
            ToastUtils.toastShow(HhVnCheckRegActivity.this,"Số CMND là bắt buộc.");
        }else if(TextUtils.isEmpty(hh_tv_cardday.getText().toString())){
            ToastUtils.toastShow(HhVnCheckRegActivity.this,"Ngày cấp là bắt buộc.");
        }else if(TextUtils.isEmpty(hh_tv_cardaddress.getText().toString()) || "Nơi cấp".equals(hh_tv_cardaddress.getText().toString())){
            ToastUtils.toastShow(HhVnCheckRegActivity.this,"Nơi cấp là bắt buộc.");
        }else {

            String hh_regis_sex = hh_tv_gender.getText().toString();
            // Translates the three labels the select dialog can set into English values for the
            // request; any other text becomes "0".
            switch (hh_regis_sex) {
                case "Nam":
                    hh_regis_sex = "Male";
                    break;
                case "Nữ":
                    hh_regis_sex = "Female";
                    break;
                case "Không xác định":
                    hh_regis_sex = "Not Specified";
                    break;
                default:
                    hh_regis_sex = "0";
                    break;
            }

            // The argument order must match doVnCheckRealname's parameters. The fifth argument is
            // an empty string, and the phone is sent exactly as typed, even when empty.
            TwHttpRequestCenter.getInstance().doVnCheckRealname(hh_edt_vn_username.getText().toString(),
                    hh_edt_vn_phone.getText().toString(),
                    hh_edt_vn_email.getText().toString(),
                    hh_edt_card.getText().toString(),
                    "",
                    hh_regis_sex,
                    hh_tv_cardaddress.getText().toString(),
                    hh_tv_birthday.getText().toString(),
                    hh_edt_birthaddress.getText().toString(),
                    hh_tv_cardday.getText().toString(),
                    new HttpRequestCallBack() {
                        @Override
                        public void httpRequestCallBackListener(String result) {
                            // An empty result shows nothing. A non-200 code shows the server's
                            // message and unparsable JSON a network error; the form stays open.
                            if (!TextUtils.isEmpty(result)) {
                                try {

                                    JSONObject jsonObj = new JSONObject(result);
                                    int code = jsonObj.getInt("code");

                                    if (code == 200) {

                                        ToastUtils.toastShow(UtilCom.getInfo().getActivity(), "success");
                                        // The key appends the current TwUserInfo uid, so the
                                        // stored flag "1" belongs to one user.
                                        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "submit_realname_info" + TwUserInfo.getInstance().getUid(), "1");

                                        // Only a 200 code closes the form.
                                        finish();

                                    } else {
                                        ToastUtils.toastShow(HhVnCheckRegActivity.this, jsonObj.optString("message"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.toastShow(HhVnCheckRegActivity.this, getString(UtilCom.getIdByName("string", "hh_network_error")));
                                }
                            }

                        }
                    });
        }
    }
}
