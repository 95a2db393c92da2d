/*
 * Shows a non-cancelable modal dialog with a title, a message and one button. showDialog builds an
 * instance with the u8_rn_verify_dialog style, fills its fields and calls doShow. doShow shows the
 * Dialog first, then sets the layout on its window and binds the views. canDismiss decides both
 * the button text and whether a click closes the dialog. The listener, when not null, runs on
 * every click either way.
 */
package com.u8.sdk.realname.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.u8.sdk.utils.ResourceHelper;

public class U8RealNameTipDialog {
	
	private Activity context;
	private Dialog dialog;
	private String title;
	private String content;
	private boolean canDismiss;
	private IRealNameTipClickListener clickListener;

	public U8RealNameTipDialog(final Activity activity, int theme){
		context = activity;
		dialog = new Dialog(activity, theme);
		// Neither the back key nor a touch outside can close the dialog; only the button path can.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	} 
	public static interface IRealNameTipClickListener {
		public void onClicked();
	}
	public static void showDialog(
			final Activity activity,
			String title,
			String content,
			boolean canDismiss,
			IRealNameTipClickListener clickListener)
	{
		U8RealNameTipDialog dialog = new U8RealNameTipDialog(activity, 
				ResourceHelper.getIdentifier(activity, "R.style.u8_rn_verify_dialog"));
		// Already set by the constructor. The other fields must be assigned before doShow reads
		// them.
		dialog.context = activity;
		dialog.title = title;
		dialog.content = content;
		dialog.canDismiss = canDismiss;
		dialog.clickListener = clickListener;		
		dialog.doShow();			
	}

	private void doShow()
	{
		// Views are looked up through the window after setContentView, so they exist only once
		// show() and the layout call have both run.
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(ResourceHelper.getIdentifier(context, "R.layout.u8_rn_tip_layout"));

		Button btnOK = (Button)ResourceHelper.getViewByWindow(window, "R.id.u8_rn_ok");
		if(canDismiss)
		{
			btnOK.setText(ResourceHelper.getString(context, "R.string.u8_rn_tip_ok"));
		}
		else
		{
			btnOK.setText(ResourceHelper.getString(context, "R.string.u8_rn_tip_exit"));
		}
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With canDismiss false the dialog stays up, and only the listener reacts to the
				// click.
				if(canDismiss)
				{
					dismiss();
				}
				
				if(clickListener != null)
				{
					clickListener.onClicked();
				}
			}
		});
		
		TextView txtContent = (TextView)ResourceHelper.getViewByWindow(window, "R.id.u8_rn_tip_content");
		txtContent.setText(content);
		
		TextView txtTitle = (TextView)ResourceHelper.getViewByWindow(window, "R.id.u8_rn_tip_title");
		txtTitle.setText(title);
	}
	
	public void dismiss()
	{
		if(dialog != null)
		{
			// Any exception from Dialog.dismiss is printed and swallowed, so callers never see it.
			try
			{
				dialog.dismiss();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
