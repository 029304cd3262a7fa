/*
 * Shows centered toasts through one shared Toast built from the application context, changing its
 * text instead of making a new one. The last message is remembered, so a repeat is only shown
 * again. Resource IDs are resolved to strings first, and if the shared path throws, a new short
 * toast is posted to the main looper.
 */
package com.selnevex.pro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils{
	private static Toast toast;
	private static String lastMessage;
	
	public static void showLong(Context context, String message){
		showToast(context,message,Toast.LENGTH_LONG);
	}

	public static void showShort(Context context, int resId) {
		String message;
		try {
			message = context.getString(resId);
		}catch (Exception e){
			e.printStackTrace();
			// An ID that cannot be resolved is shown as its digits, so 42 shows "42".
			message = "" + resId;
		}
		showToast(context,message,Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, int resId) {
		String message;
		try {
			message = context.getString(resId);
		}catch (Exception e){
			e.printStackTrace();
			message = "" + resId;
		}
		showToast(context,message,Toast.LENGTH_LONG);
	}

	public static void showShort(Context context, String message) {
		showToast(context,message,Toast.LENGTH_SHORT);
	}
	
	private static void showToast(Context context, String message,int length){
		if(context != null){
			try{
				// A null message is shown as the text "null", which also keeps the equals check
				// below from failing.
				if(message == null) message = "null";
				if(toast == null){
					lastMessage = message;
					// The application context keeps the static toast from holding on to an
					// Activity.
					toast = Toast.makeText(context.getApplicationContext(),lastMessage,length);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					if(message.equals(lastMessage)){
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else{
						lastMessage = message;
						toast.setText(lastMessage);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}catch(Exception e){
				//解决半路加入线程的toast会报错
				// This is reached only when the shared-toast path throws, e.g. on a thread without
				// a looper. The toast is shown from the main looper, so the calling thread returns.
				final String text = message;
				// This fallback always uses LENGTH_SHORT and leaves the shared toast and
				// lastMessage unchanged.
				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
			}
		}
	}
}
