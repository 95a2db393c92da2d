/*
 * Collects a user's real name and ID card number in a full-screen activity and submits them for
 * verification. showDialog starts the activity with the user's ID as an intent extra, and onCreate
 * reads it back and wires the OK button to doVerify. doVerify rejects empty fields locally and
 * otherwise hands the values to RealNameVerify, then reacts to its listener on the UI thread. On
 * success it finishes the activity, shows an age-dependent tip and starts URNRule with the result;
 * on failure it shows a toast and stays open. The back key is swallowed, so the screen can only be
 * left through a successful verification.
 */
package com.u8.sdk.realname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.realname.data.RealNameInfo;
import com.u8.sdk.realname.protocol.RealNameVerify;
import com.u8.sdk.realname.protocol.base.IRealNameResultListener;
import com.u8.sdk.realname.rule.URNRule;
import com.u8.sdk.realname.utils.Constants;
import com.u8.sdk.realname.utils.RNUtils;
import com.u8.sdk.realname.widgets.ExtendEditText;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.verify.UToken;

public class U8RealNameDialog extends Activity{
	
	private ExtendEditText tName;
	private ExtendEditText tIDCard;
	/**
	 * Read from the "userID" extra, and 0 when that extra is absent.
	 */
	private Long userID;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Together with onKeyDown, this keeps the user on this screen until verification succeeds.
        this.setFinishOnTouchOutside(false);
        
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.u8_rn_verify_dialog"));
        userID = this.getIntent().getLongExtra("userID", 0);
        initUI();
    }

	private void initUI()
	{
		
		tName = (ExtendEditText)ResourceHelper.getView(this, "R.id.u8_rn_realname");
		tIDCard = (ExtendEditText)ResourceHelper.getView(this, "R.id.u8_rn_idcard");
		
		tName.setnextedit(tIDCard);
		
		Button btnOK = (Button)ResourceHelper.getView(this, "R.id.u8_rn_btn_ok");
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doVerify();
			}
		});
	}
	
	private void showSuccessTip(final RealNameInfo info)
	{			
		// The checks run from the highest threshold down, so age 17 gets the over-16 text, 8 gets
		// the over-8 text and 7 gets the below-8 text.
		int age = RNUtils.getAgeByIdCard(info.getIdCard());
		
		String tip = "";
		
		if(age >= 18)
		{
			tip = ResourceHelper.getString(U8RealNameDialog.this, "R.string.u8_rn_tip_over_18");
		}
		else if(age >= 16)
		{
			tip = ResourceHelper.getString(U8RealNameDialog.this, "R.string.u8_rn_tip_over_16");
		}
		else if(age >= 8)
		{
			tip = ResourceHelper.getString(U8RealNameDialog.this, "R.string.u8_rn_tip_over_8");
		}
		else
		{
			tip = ResourceHelper.getString(U8RealNameDialog.this, "R.string.u8_rn_tip_below_8");
		}
		
		// The tip is shown on the SDK's context rather than on this activity, which finish() has
		// already been called on. canDismiss is true, so the tip's button closes it, and the click
		// listener does nothing.
		U8RealNameTipDialog.showDialog(U8SDK.getInstance().getContext(), 
				ResourceHelper.getString(U8RealNameDialog.this, "R.string.u8_rn_tip_title"), 
				tip, true, 
				new U8RealNameTipDialog.IRealNameTipClickListener() {
					
					@Override
					public void onClicked() {
						
					}
				});
	}
	
	private void doVerify(){
		String realName = tName.getText().toString();
		String idCard = tIDCard.getText().toString();
		
		// If either field is empty, only a toast is shown and no request is sent. Input is not
		// trimmed, so a field holding only spaces passes this check.
		if(TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard) ) {
			Toast.makeText(this, 
					ResourceHelper.getString(U8RealNameDialog.this, "R.string.u8_rn_card_toast"), 
					Toast.LENGTH_SHORT).show();
		}else {
			RealNameVerify.start(userID, realName, idCard, new IRealNameResultListener() {
				
				@Override
				public void onRealNameSuccess(final RealNameInfo info) {
					// Listener callbacks are posted to the UI thread because finishing the
					// activity, showing dialogs and making toasts all touch views.
					runOnUiThread(new Runnable() {
						public void run()
						{
							// Order matters here: this screen is finished first, then the tip is
							// shown, then URNRule is started with the verified info.
							U8RealNameDialog.this.dismiss();
							showSuccessTip(info);
							URNRule.getInstance().startRule(info);
						}
					});
				}
				
				@Override
				public void onRealNameFailed() {
					runOnUiThread(new Runnable() {
						public void run()
						{
							// On failure the activity stays open with the entered text still in
							// place, so the user can correct it and retry.
							Toast.makeText(U8RealNameDialog.this, 
									ResourceHelper.getString(U8RealNameDialog.this, "R.string.u8_rn_card_failed"), 
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	}

	public void dismiss()
	{
		finish();
	}
	
	public static void showDialog( Activity context, UToken userInfo)
	{
		Log.d(Constants.TAG, "show realname dialog in uni real name plugin for user:" + userInfo.getUserID());
		Intent realNameIntent = new Intent(context, U8RealNameDialog.class);
		// The activity reads this back with getLongExtra, falling back to 0.
		realNameIntent.putExtra("userID", userInfo.getUserID());
		context.startActivity(realNameIntent);
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the key, so pressing back does not close this activity.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
