/*
 * Entry screen that gates the game on privacy consent. onCreate registers this activity with
 * PrivacyHelper and reads the stored PRIVACY_KEY flag. If the flag is already true it goes
 * straight to GameMainActivity; otherwise initView shows agree and decline buttons and a notice
 * whose two titles open ProtocolNewActivity. Accepting stores the flag and launches the game,
 * declining exits the process, and onDestroy clears the helper's reference.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zenviria.mobilesdk.API;
import com.ixderia.hcr.privacy.ProtocolNewActivity;

public class PrivacyActivity extends Activity {
    private static final int PERMISSION_REQUEST_CODE = 100001;
    
    /**
     * Kept for the anonymous listeners, which need the activity rather than their own this.
     */
    private PrivacyActivity activity ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View decorView = this.getWindow().getDecorView();
        // Hides the status and navigation bars; the sticky immersive flag lets them reappear
        // briefly on a swipe and then hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN// hide status bar
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("mo_privacy_fragment_layout","layout",getPackageName()));
        activity = this;
        // Lets PrivacyHelper.showPrivacy show its dialog on this activity until onDestroy resets
        // the reference.
        PrivacyHelper.getInstance().setActivity(activity);

        // 检查是否已同意隐私协议
        boolean privacy= SharedPrefUtil.getBoolean("PRIVACY_KEY",false);
        if (privacy){
            goGameActivity();
        }else {
            initView();
        }
    }


    public void initView(){

        TextView btnNo = findViewById(getResources().getIdentifier("btn_no","id",getPackageName()));
        TextView btnOk = findViewById(getResources().getIdentifier("btn_ok","id",getPackageName()));
        TextView tv = findViewById(getResources().getIdentifier("tv_visitor_limit","id",getPackageName()));

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining ends the whole process with System.exit(0), not just this screen.
                API.getInstance().eventTrack(activity, "game_authorize_fail");
                finish();
                System.exit(0);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API.getInstance().eventTrack(activity, "game_authorize_success");
                // Once stored, the flag makes later launches skip this screen in onCreate.
                SharedPrefUtil.putBoolean("PRIVACY_KEY",true);
               goGameActivity();
            }
        });
        String t1 = "為保證您正常的遊戲體驗，請務必仔細閱讀並充分理解";
        String t2 = "《用戶協定》";
        String t3 = "和";
        String t4 = "《隱私政策》";
        String t5 = "的所有內容。 我們深知個人資訊對您的重要性，會嚴格的保障您的個人資訊安全，確保個人資訊不會洩露。";
        StringBuilder sb = new StringBuilder();
        sb.append(t1);
        sb.append(t2);
        sb.append(t3);
        sb.append(t4);
        sb.append(t5);
        String content =sb.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Each title is 6 characters and "和" is 1, so with t1 of length n the spans are [n, n+6)
        // and [n+7, n+13). indexOf takes the first occurrence, which holds while t1 contains
        // neither title.
        final int startS = content.indexOf(t2);
        final int endS = startS+t2.length();
        final int startP = content.indexOf(t4);
        final int endP = startP+t4.length();
        final NewProtocolDialogView newProtocolDialogView = new NewProtocolDialogView();
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // agreementSpan passes 1 and privacySpan passes 2 to ProtocolNewActivity.
                ProtocolNewActivity.actionStart(activity,1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去除下划线
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolNewActivity.actionStart(activity,2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去除下划线
            }
        };


        ssb.setSpan(agreementSpan,startS ,endS ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacySpan,startP ,endP ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ssb);
        // A transparent highlight hides the tint drawn behind a tapped link.
        tv.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod, touches are not routed to ClickableSpan.onClick, so the
        // titles would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());    //这一句必须要有

    }


    private void goGameActivity(){
        Intent intent = new Intent(this,GameMainActivity.class);
        startActivity(intent);
        // The zero animations remove the switch transition, and finish() drops this screen so Back
        // does not return to it.
        overridePendingTransition(0,0);
        finish();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrivacyHelper.getInstance().setActivity(null);
    }
}
