/*
 * Shows a consent dialog for a user agreement and a privacy policy and reports acceptance to an
 * IProtocolListener. showDialog builds the instance, stores the listener, the comma-separated URL
 * string and the orientation, then doShow opens the internal AlertDialog, sizes it and sets the
 * layout, and initViews wires the buttons and the clickable links. Agreeing closes the dialog and
 * calls onAgreed. Cancelling finishes the activity and ends the process.
 */
package com.u8.sdk.permission2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.u8.sdk.log.Log;
import com.u8.sdk.permission.IProtocolListener;
import com.u8.sdk.permission.U8ProtocolActivity;
import com.u8.sdk.utils.ResourceHelper;

/**
 * Shows the consent dialog through a separate AlertDialog (alertDialog); this Dialog itself is never
 * shown, and dismiss() is redirected to close alertDialog.
 */
public class U8Protocol2Dialog extends Dialog {
	
	private Activity context;
	private IProtocolListener listener;
	private String protocolUrl;
	/**
	 * Created in the constructor and never reassigned, so it is non-null for the life of the
	 * instance.
	 */
	private AlertDialog alertDialog;
	private String userUrl;
	private String privacyUrl;
	private String orientation;
	
	public U8Protocol2Dialog(Activity context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		// Not cancelable, and touches outside it are ignored, so only the two buttons can close
		// it.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
	}
	
	
	private void doAgree(){
		// Closes the window first, then notifies the listener.
		dismiss();
		if(listener != null){
			listener.onAgreed();
		}
	}
	
	private void doShow(){
		
		// Shown before the layout is set, so the AlertDialog installs its own content first and
		// the custom layout set below replaces it.
		alertDialog.show();
		android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        
        // Example: on a 1080 px wide display the dialog is 972 px wide in portrait, or 648 px when
        // orientation is "landscape" (matched ignoring case).
        float widthShare = 0.90f;
        if("landscape".equalsIgnoreCase(orientation))
        	widthShare = 0.60f;
        
        
        params.width = (int)(displayMetrics.widthPixels * widthShare);

        alertDialog.getWindow().setAttributes(params);
        
		Window window = alertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(ResourceHelper.getIdentifier(context, "R.layout.u8_protocol2_dialog_layout"));
		
		initViews(window);
	}
	
	@SuppressLint("NewApi")
	private void initViews(Window window){
		// protocolUrl must be non-null. "a,b" gives userUrl a and privacyUrl b. Entries after the
		// second are ignored.
		String[] urls = protocolUrl.split(",");
		
		Button ok = (Button) ResourceHelper.getViewByWindow(window, "R.id.u8_protocol_ok");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doAgree();			
			}
		});
		
		Button cancel = (Button) ResourceHelper.getViewByWindow(window, "R.id.u8_protocol_cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Declining finishes the host activity and terminates the whole process.
				context.finish();
            	System.exit(0);
		
			}
		});
		

		
		if(urls.length >= 2){
			userUrl = urls[0];
			privacyUrl = urls[1];
		}else if(urls.length == 1){
			// With a single entry only privacyUrl is set, and userUrl stays null.
			privacyUrl = urls[0];
		}
		
		TextView tvDesc = (TextView) ResourceHelper.getViewByWindow(window, "R.id.u8_protocol_desc");
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(ResourceHelper.getString(window.getContext(), "R.string.u8_protocol_desc"));
		// Span offsets are fixed character positions in the localized u8_protocol_desc text. That
		// text must be at least 41 characters long, or setSpan throws IndexOutOfBoundsException,
		// and the link words must sit at 24–32 and 33–41.
		builder.setSpan(new ClickableSpan() {     
			@Override
			public void onClick(View widget) {
				U8ProtocolActivity.showProtocol(context, userUrl);
				
			}
		}, 24, 32,
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		builder.setSpan(new ClickableSpan() {     
			@Override
			public void onClick(View widget) {
				U8ProtocolActivity.showProtocol(context, privacyUrl);			
				
			}
		}, 33, 41,
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
		tvDesc.setText(builder);
		
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5098cd")), 24, 32,
		        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5098cd")), 33, 41,
		        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
		tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Set again because the TextView keeps its own copy of the text from the first setText, so
		// the color spans added afterwards only show after this call.
		tvDesc.setText(builder);
	}
	
	
	public static void showDialog(Activity context, String protocolUrl, String orientation,  IProtocolListener listener){
		
		Log.d("U8SDK", "show permission dialog. the protocol url is :" + protocolUrl);
		
		// The theme id is looked up by name at runtime through ResourceHelper.
		U8Protocol2Dialog dialog = new U8Protocol2Dialog(context, ResourceHelper.getIdentifier(context, "R.style.u8_permission_dialog"));
		dialog.listener = listener;
		dialog.protocolUrl = protocolUrl;
		dialog.orientation = orientation;
		// With no listener, the dialog is built but never shown.
		if(listener == null){
			
			return;
		}
		
		
		dialog.doShow();
	}

	@Override
	public void dismiss() {

		if(alertDialog == null){
			return;
		}
		
		try{
			// Exceptions from closing the window are printed and not rethrown.
			alertDialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	

}
