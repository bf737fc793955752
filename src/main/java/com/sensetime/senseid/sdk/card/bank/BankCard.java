/*
 * Holds one bank card recognition result returned by the native scan, plus the original frame
 * image that Java attaches later. It also builds the JSON body for the online check from the
 * common fields, adding only non-empty text fields and, when originalImage is set, the frame as a
 * Base64 JPEG.
 */
package com.sensetime.senseid.sdk.card.bank;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示银行卡的类
 */
class BankCard extends ContentType {
    int result;
    String bankId;
    String bankName;
    String number;
    /**
     * Position of the card number inside the result image, used by BankCardInfo to crop it.
     */
    Rect numberRect;
    String cardName;
    String cardType;
    /**
     * ARGB pixels that BankCardInfo turns into an 800x500 or 500x800 bitmap, depending on
     * isVertical.
     */
    int[] image;
    Bitmap originalImage;
    /**
     * BankCardEngine starts the online check when this is nonzero.
     */
    int status;
    boolean isVertical;
    private static final String PARAM_IMAGE = "image";
    private static final String PARAM_CARD_NUMBER = "card_number";
    private static final String PARAM_BANK_NAME = "bank_name";
    private static final String PARAM_BANK_IDENTIFICATIONNUMBER = "bank_identification_number";
    private static final String PARAM_CARD_NAME = "card_name";
    private static final String PARAM_CARD_TYPE = "card_type";


    @Override
    public JSONObject generateContentJson(long duration, int result, String version){
        // Uses the base class's common fields, or an empty object when none are returned.
        JSONObject jsonObject = super.generateCommonContentJson();
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("sdk_ver", version);
            jsonObject.put("duration", duration);
            jsonObject.put("result", result);
            if (!TextUtils.isEmpty(number)) {
                jsonObject.put(PARAM_CARD_NUMBER, number);
            }
            if (!TextUtils.isEmpty(bankId)) {
                jsonObject.put(PARAM_BANK_IDENTIFICATIONNUMBER, bankId);
            }
            if (!TextUtils.isEmpty(bankName)) {
                jsonObject.put(PARAM_BANK_NAME, bankName);
            }
            if (!TextUtils.isEmpty(cardName)) {
                jsonObject.put(PARAM_CARD_NAME, cardName);
            }
            if (!TextUtils.isEmpty(cardType)) {
                jsonObject.put(PARAM_CARD_TYPE, cardType);
            }
            if (originalImage != null) {
                byte[] jpegBytes = ImageUtil.bitmapToJpeg(originalImage, 30);
                // NO_WRAP keeps the Base64 text free of line breaks.
                jsonObject.put(PARAM_IMAGE, Base64.encodeToString(jpegBytes, Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            // A failing put stops adding fields, but the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "BankCard[result: " + this.result +
                ", number: " + this.number +
                ", number rect: " + this.numberRect +
                ", bank name: " + this.bankName +
                ", bank id: " + this.bankId +
                ", card name: " + this.cardName +
                ", card type: " + this.cardType +
                ", status: " + this.status + "]";
    }

}
