/*
 * A React Native module that shows and hides a full-screen, non-cancelable loading overlay with a
 * spinning image. Both methods post their work to the main looper, and all of it runs on the main
 * thread. The dialog field is shared between them. show does nothing while an overlay is already
 * up, so repeated calls leave a single overlay, and hide does nothing when none is showing.
 */
package co.alrorex.base.processing;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class Processing extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "Processing";
    }
    public Processing(ReactApplicationContext context) {
        super(context);
    }
    /**
     * Null whenever no overlay is up.
     */
    private AlertDialog dialog;
    
    @ReactMethod
    public void show() {
        // The bridge calls from its own thread, so the dialog is built and shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Prevents a second overlay from being stacked on the first.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new AlertDialog.Builder(new ContextThemeWrapper(getCurrentActivity(), R.style.Translucent_NoTitle)).create();
                dialog.show();
                Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Width and height are set to the display size so the overlay covers the whole
                // screen.
                lp.width = display.getWidth(); //设置宽度
                lp.height = display.getHeight(); //设置高度
                dialog.getWindow().setAttributes(lp);
                // A zero dim amount leaves the screen behind undarkened; only the layout's own
                // content is drawn.
                dialog.getWindow().setDimAmount(0);
                // This replaces the AlertDialog's default content with the processing layout.
                dialog.getWindow().setContentView(R.layout.processing);
                dialog.getWindow().setWindowAnimations(R.style.right_in_or_out_style);
                // The back key and outside taps can't close it; only hide does.
                dialog.setCancelable(false);
                ImageView pro = (ImageView) dialog.findViewById(R.id.progress_img);
                Animation mAnim = AnimationUtils.loadAnimation(getCurrentActivity(), R.anim.ani_dialog_loading);
                // A linear interpolator keeps the speed constant through each cycle of the
                // animation.
                LinearInterpolator lin = new LinearInterpolator();
                mAnim.setInterpolator(lin);
                pro.startAnimation(mAnim);
            }
        });
    }
    @ReactMethod
    public void hide() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.hide();
                    // Clearing the field lets the next show build a new dialog.
                    dialog = null;
                }
            }
        });
    }
}
