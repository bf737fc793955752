/*
 * Maps SDK values to localized strings from the app resources: a card-source enum to a label, and
 * a numeric error code to a message.
 */
package co.alrorex.vendor.sensetime.idcard;

import android.content.Context;

import co.alrorex.vendor.sensetime.R;

import com.sensetime.senseid.sdk.card.id.IdCardSource;

public class IdCardUtil {
    /**
     * Each listed source has its own string, and any other constant falls through to
     * source_unknown. A null source throws NullPointerException from the enum switch.
     */
    public static String getIdCardType(Context context, IdCardSource source) {
        switch (source) {
            case NORMAL:
                return context.getResources().getString(R.string.source_normal);
            case PHOTOCOPY:
                return context.getResources().getString(R.string.source_photocopy);
            case PS:
                return context.getResources().getString(R.string.source_ps);
            case REVERSION:
                return context.getResources().getString(R.string.source_reversion);
            case OTHER:
                return context.getResources().getString(R.string.source_other);
        }
        return context.getResources().getString(R.string.source_unknown);
    }


    /**
     * Codes with no case below, such as 1 or 15, skip the switch and return the empty message the
     * method started with.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        String message = "";
        switch (errorCode) {
            // Code 20 maps to idcard_network_timeout, a separate string from idcard_timeout at
            // code 9.
            case 20:
                message = context.getResources().getString(R.string.idcard_network_timeout);
                break;


            case 8:
                message = context.getResources().getString(R.string.idcard_license_invalid);
                break;
            case 4:
                message = context.getResources().getString(R.string.idcard_license_file_not_found);
                break;
            case 6:
                message = context.getResources().getString(R.string.idcard_license_expire);
                break;
            case 9:
                message = context.getResources().getString(R.string.idcard_timeout);
                break;
            case 10:
                message = context.getResources().getString(R.string.idcard_model_fail);
                break;


            case 11:
                message = context.getResources().getString(R.string.idcard_model_not_found);
                break;
            case 13:
                message = context.getResources().getString(R.string.idcard_model_expire);
                break;
            case 14:
                message = context.getResources().getString(R.string.idcard_error_server);
                break;
            case 12:
                message = context.getResources().getString(R.string.idcard_error_api_key_secret);
                break;
            case 7:
                message = context.getResources().getString(R.string.idcard_error_package_name);
                break;
            case 5:
                message = context.getResources().getString(R.string.idcard_error_wrong_state);
                break;
            // Codes 2 and 3 deliberately share the camera error string.
            case 2:
                message = context.getResources().getString(R.string.idcard_error_camera);
                break;
            case 3:
                message = context.getResources().getString(R.string.idcard_error_camera);
                break;
        }
        return message;
    }
}
