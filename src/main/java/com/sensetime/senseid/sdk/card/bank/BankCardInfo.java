/*
 * Read-only view of a bank card result for the app. The constructor rebuilds the result image from
 * the native pixel array and crops the card number out of it. The getters return the recognized
 * text, images and status. A null BankCard makes the getters return null, or -1 for the status.
 */
package com.sensetime.senseid.sdk.card.bank;

import android.graphics.Bitmap;

/**
 * 表示 APP 端所需获取 的银行卡信息类
 */
public final class BankCardInfo {
    /**
     * 扫描所得银行卡图片的短边尺寸
     */
    public static final int IMAGE_SHORT_SIDE = 500;

    /**
     * 扫描所得图片的长边尺寸
     */
    public static final int IMAGE_LONG_SIDE = 800;

    /**
     * 内部的识别结果
     */
    private BankCard bankCard = null;
    private Bitmap resultImage = null;
    private Bitmap numberImage = null;

    BankCardInfo(BankCard bankCard) {
        this.bankCard = bankCard;
        if (bankCard == null) {
            return;
        }
        // Without pixel data neither image is built, and both image getters return null. Otherwise
        // the array must hold at least 800*500 = 400000 values in row order, whichever side is the
        // width.
        if (bankCard.image == null || bankCard.image.length <= 0) {
            return;
        }
        // 由像素数组生成结果图片，并裁剪出卡号区域
        resultImage = Bitmap.createBitmap(bankCard.image, bankCard.isVertical ? IMAGE_SHORT_SIDE : IMAGE_LONG_SIDE, bankCard.isVertical ? IMAGE_LONG_SIDE : IMAGE_SHORT_SIDE, Bitmap.Config.ARGB_8888);
        // The crop must lie inside the result image. For example, a rect from (50, 300) to (750,
        // 360) in an 800x500 image gives a 700x60 crop, while a rect past an edge makes
        // createBitmap throw.
        numberImage = Bitmap.createBitmap(resultImage, this.bankCard.numberRect.left, this.bankCard.numberRect.top, this.bankCard.numberRect.right - this.bankCard.numberRect.left, this.bankCard.numberRect.bottom - this.bankCard.numberRect.top);
    }

    /**
     * 获取银行id
     *
     * @return 银行id
     */
    public final String getBankId() {
        if (bankCard == null) {
            return null;
        }
        return bankCard.bankId;
    }

    /**
     * 获取银行名称
     *
     * @return 银行名称
     */
    public final String getBankName() {
        if (bankCard == null) {
            return null;
        }
        return bankCard.bankName;
    }

    /**
     * 获取卡片名称
     *
     * @return 卡片名称
     */
    public final String getCardName() {
        if (bankCard == null) {
            return null;
        }
        return bankCard.cardName;
    }

    /**
     * 获取卡片编号
     *
     * @return 卡片编号
     */
    public final String getCardNumber() {
        if (bankCard == null) {
            return null;
        }
        return bankCard.number;
    }

    /**
     * 获取卡片类型
     *
     * @return 卡片类型
     */
    public final String getCardType() {
        if (bankCard == null) {
            return null;
        }
        return bankCard.cardType;
    }

    /**
     * 获取银行卡编号图片
     *
     * @return 银行卡编号图片
     */
    public final Bitmap getNumberImage() {
        return numberImage;
    }

    /**
     * 获取原始图像
     *
     * @return 原始图像
     */
    public final Bitmap getOriginalImage() {
        if (bankCard == null) {
            return null;
        }
        return bankCard.originalImage;
    }

    /**
     * 获取结果图片
     *
     * @return 结果图片
     */
    public final Bitmap getResultImage() {
        return resultImage;
    }

    /**
     * 获取结果状态
     *
     * @return 结果状态
     */
    public final int getStatus() {
        if (bankCard == null) {
            return -1;
        }
        return bankCard.status;
    }

    @Override
    public final String toString() {
        // Leaves out the images.
        return "BankCardInfo[status: " + this.getStatus() +
                ", card number: " + this.getCardNumber() +
                ", bank name: " + this.getBankName() +
                ", bank id: " + this.getBankId() +
                ", card name: " + this.getCardName() +
                ", card type: " + this.getCardType() + "]";
    }
}
