/*
 * Stand-in for the SenseTime ID-card SDK's scan result (com.sensetime.idcard.IDCard), which no registry
 * serves. It holds the fields that the stand-in IDCardActivity reads from the placed card file and travels
 * as a Parcelable extra ("com.sensetime.card.scanResult").
 */
package com.sensetime.idcard;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class IDCard implements Parcelable {

    public enum Side {
        FRONT, BACK
    }

    private final Side side;
    private final String strName;
    private final String strID;
    private final String strValidity;
    private final Rect imgName;
    private final Rect imgID;

    public IDCard(Side side, String strName, String strID, String strValidity, Rect imgName, Rect imgID) {
        this.side = side;
        this.strName = strName;
        this.strID = strID;
        this.strValidity = strValidity;
        this.imgName = imgName;
        this.imgID = imgID;
    }

    public Side getSide() {
        return side;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrID() {
        return strID;
    }

    /** The validity period as printed on the back, for example "2015.01.01-20350101". */
    public String getStrValidity() {
        return strValidity;
    }

    /** Where the name stands in the card image, or null when the scan gave no position. */
    public Rect getImgName() {
        return imgName;
    }

    /** Where the ID number stands in the card image, or null when the scan gave no position. */
    public Rect getImgID() {
        return imgID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(side.name());
        dest.writeString(strName);
        dest.writeString(strID);
        dest.writeString(strValidity);
        dest.writeParcelable(imgName, flags);
        dest.writeParcelable(imgID, flags);
    }

    public static final Creator<IDCard> CREATOR = new Creator<IDCard>() {
        @Override
        public IDCard createFromParcel(Parcel in) {
            return new IDCard(Side.valueOf(in.readString()), in.readString(), in.readString(), in.readString(),
                    in.readParcelable(Rect.class.getClassLoader()),
                    in.readParcelable(Rect.class.getClassLoader()));
        }

        @Override
        public IDCard[] newArray(int size) {
            return new IDCard[size];
        }
    };
}
