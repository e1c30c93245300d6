/*
 * Holds the settings for one audio output job, such as metadata, format, trim range, volume,
 * speed, bitrate and an action code, and carries them between components as a Parcelable. Most
 * fields start with usable defaults, for example 44100 Hz, one channel, ".mp3" and 320.
 * writeToParcel and the Parcel constructor handle all 18 fields in one fixed order, so adding a
 * field means adding it at the same position in both.
 */
package com.pribelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioLabel implements Parcelable {

    /**
     * Left null by the no-argument constructor. createAudioLabel in CommonActivity fills it with a
     * timestamp and the app name.
     */
    public String name;
    public String artist = "unknown";
    public String album = "unknown";
    public int sampleRate = 44100;
    public int channels = 1;
    public String extension = ".mp3";
    public int trimStart;
    public int trimEnd;
    public float volume = 1.0f;
    public float speed = 1.0f;
    public boolean copyCodec;
    public String title;
    public long startMillis;
    public long endMillis;
    public int bitrate = 320;
    public long width;
    public long height;
    public int action;

    public AudioLabel() {
    }

    /**
     * Used by Android to rebuild instances from a Parcel, which it does through the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<AudioLabel> CREATOR = new Parcelable.Creator<AudioLabel>() {
        public AudioLabel createFromParcel(Parcel parcel) {
            return new AudioLabel(parcel);
        }

        public AudioLabel[] newArray(int size) {
            return new AudioLabel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.artist);
        parcel.writeString(this.album);
        parcel.writeInt(this.sampleRate);
        parcel.writeInt(this.channels);
        parcel.writeString(this.extension);
        parcel.writeInt(this.trimStart);
        parcel.writeInt(this.trimEnd);
        parcel.writeFloat(this.volume);
        parcel.writeFloat(this.speed);
        // Parcel is written with a byte, 1 or 0, for the boolean. The reader turns any nonzero
        // byte back into true.
        parcel.writeByte((byte) (this.copyCodec ? 1 : 0));
        parcel.writeString(this.title);
        parcel.writeLong(this.startMillis);
        parcel.writeLong(this.endMillis);
        parcel.writeInt(this.bitrate);
        parcel.writeLong(this.width);
        parcel.writeLong(this.height);
        // Written last, so the Parcel constructor must also read it last.
        parcel.writeInt(action);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Field initializers run first
     * but are then overwritten, so the defaults only apply to objects built with the no-argument
     * constructor.
     */
    public AudioLabel(Parcel parcel) {
        this.name = parcel.readString();
        this.artist = parcel.readString();
        this.album = parcel.readString();
        this.sampleRate = parcel.readInt();
        this.channels = parcel.readInt();
        this.extension = parcel.readString();
        this.trimStart = parcel.readInt();
        this.trimEnd = parcel.readInt();
        this.volume = parcel.readFloat();
        this.speed = parcel.readFloat();
        this.copyCodec = parcel.readByte() != 0;
        this.title = parcel.readString();
        this.startMillis = parcel.readLong();
        this.endMillis = parcel.readLong();
        this.bitrate = parcel.readInt();
        this.width = parcel.readLong();
        this.height = parcel.readLong();
        this.action = parcel.readInt();
    }
}
