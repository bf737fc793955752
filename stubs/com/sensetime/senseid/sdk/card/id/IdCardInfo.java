/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.id.IdCardInfo): the fields
 * and images of a scanned ID card. Side 1 is the front, 2 the back, 0 both.
 */
package com.sensetime.senseid.sdk.card.id;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class IdCardInfo {
    private final int side;
    private final String name, sex, nation, birthday, address, number, authority, timeLimit;
    private final IdCardSource frontImageType, backImageType;
    private final Rect nameRect, numberRect;
    private final Bitmap originalFrontImage, originalBackImage;
    private final boolean onlyNameNumber;

    public IdCardInfo(int side, String name, String sex, String nation, String birthday, String address, String number,
                      String authority, String timeLimit, IdCardSource frontImageType, IdCardSource backImageType,
                      Rect nameRect, Rect numberRect, Bitmap originalFrontImage, Bitmap originalBackImage, boolean onlyNameNumber) {
        this.side = side;
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.birthday = birthday;
        this.address = address;
        this.number = number;
        this.authority = authority;
        this.timeLimit = timeLimit;
        this.frontImageType = frontImageType;
        this.backImageType = backImageType;
        this.nameRect = nameRect;
        this.numberRect = numberRect;
        this.originalFrontImage = originalFrontImage;
        this.originalBackImage = originalBackImage;
        this.onlyNameNumber = onlyNameNumber;
    }

    public int getSide() {
        return side;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getAuthority() {
        return authority;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public IdCardSource getFrontImageType() {
        return frontImageType;
    }

    public IdCardSource getBackImageType() {
        return backImageType;
    }

    public Rect getNameRect() {
        return nameRect;
    }

    public Rect getNumberRect() {
        return numberRect;
    }

    public Bitmap getOriginalFrontImage() {
        return originalFrontImage;
    }

    public Bitmap getOriginalBackImage() {
        return originalBackImage;
    }

    public boolean isOnlyNameNumber() {
        return onlyNameNumber;
    }
}
