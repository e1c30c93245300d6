/*
 * Describes one media item, and the same class serves as a Room row in table "mediaInfo", a
 * Parcelable, and a multi-type adapter entry. Room stores every field except the three marked
 * @Ignore, with mediaUri as the primary key. The Parcel path copies all fields, including the
 * ignored ones, in one fixed order shared by writeToParcel and the Parcel constructor.
 * diffCallback lets list adapters compare old and new lists, using mediaId for identity and a
 * subset of fields for contents.
 */
package com.pribelio.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

@Entity(tableName = "mediaInfo")
public class MediaInfo implements Parcelable, MultiItemEntity {

    /**
     * This is not the table key. It is, however, what diffCallback uses to decide whether two
     * entries are the same item.
     */
    public long mediaId;
    /**
     * The primary key must be non-null before insert. Two items with the same URI collide in the
     * table even if their mediaId differs.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "mediaUri")
    public String mediaUri;
    public String displayName;
    public String folder;
    public String artist;
    public String album;
    public long size;
    public String thumbnailPath;
    public String resolution;
    public String codec;
    public String lastModified;
    public String mimeType;
    public String path;
    public long duration;
    public long dateAdded;
    public long dateModified;
    public long startTime;
    public long endTime;
    public boolean selected;
    public boolean favorite;
    public int mediaType;
    @ColumnInfo(name = "listName")
    public String listName;
    public String extension;

    @Ignore
    public boolean checked;
    @Ignore
    public int index;
    @Ignore
    public int itemType;

    /**
     * Returns itemType, which a multi-type adapter reads to choose the view for this entry. It is
     * 0 unless set.
     */
    @Override
    public int getItemType() {
        return this.itemType;
    }

    public MediaInfo() {
    }

    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        public MediaInfo createFromParcel(Parcel parcel) {
            return new MediaInfo(parcel);
        }

        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor exactly: 3 longs, strings, 5 longs, 2 flag bytes,
     * int, string, flag byte, 2 ints, string. Strings are interleaved as shown.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mediaId);
        parcel.writeString(mediaUri);
        parcel.writeString(displayName);
        parcel.writeString(folder);
        parcel.writeString(artist);
        parcel.writeString(album);
        parcel.writeLong(size);
        parcel.writeString(thumbnailPath);
        parcel.writeString(resolution);
        parcel.writeString(codec);
        parcel.writeString(lastModified);
        parcel.writeString(mimeType);
        parcel.writeString(path);
        parcel.writeLong(duration);
        parcel.writeLong(dateAdded);
        parcel.writeLong(dateModified);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        // Each boolean goes out as a single byte, 1 or 0, and is read back as "nonzero means
        // true".
        parcel.writeByte((byte) (this.selected ? 1 : 0));
        parcel.writeByte((byte) (this.favorite ? 1 : 0));
        parcel.writeInt(mediaType);
        parcel.writeString(listName);
        // checked, index and itemType are parcelled even though Room ignores them, so UI state
        // survives passing the object between screens.
        parcel.writeByte((byte) (this.checked ? 1 : 0));
        parcel.writeInt(index);
        parcel.writeInt(itemType);
        parcel.writeString(extension);
    }

    /**
     * Each read must mirror the write at the same position. A mismatch shifts every later value,
     * for example a long being read where a string was written.
     */
    public MediaInfo(Parcel parcel) {
        mediaId = parcel.readLong();
        mediaUri = parcel.readString();
        displayName = parcel.readString();
        folder = parcel.readString();
        artist = parcel.readString();
        album = parcel.readString();
        size = parcel.readLong();
        thumbnailPath = parcel.readString();
        resolution = parcel.readString();
        codec = parcel.readString();
        lastModified = parcel.readString();
        mimeType = parcel.readString();
        path = parcel.readString();
        duration = parcel.readLong();
        dateAdded = parcel.readLong();
        dateModified = parcel.readLong();
        startTime = parcel.readLong();
        endTime = parcel.readLong();
        selected = parcel.readByte() != 0;
        favorite = parcel.readByte() != 0;
        mediaType = parcel.readInt();
        listName = parcel.readString();
        checked = parcel.readByte() != 0;
        index = parcel.readInt();
        itemType = parcel.readInt();
        extension = parcel.readString();
    }

    /**
     * Identity comes from mediaId alone, so an item whose URI changes but whose mediaId stays the
     * same is treated as updated, not replaced.
     */
    public final static DiffUtil.ItemCallback<MediaInfo> diffCallback = new DiffUtil.ItemCallback<MediaInfo>() {
        @Override
        public boolean areItemsTheSame(@NonNull MediaInfo oldItem, @NonNull MediaInfo newItem) {
            return oldItem.mediaId == newItem.mediaId;
        }

        @Override
        public boolean areContentsTheSame(@NonNull MediaInfo oldItem, @NonNull MediaInfo newItem) {
            // Only these ten fields count as content. A change to only favorite, size, path or
            // thumbnailPath reports "same contents", and the row is not rebound. TextUtils.equals
            // treats two nulls as equal.
            return TextUtils.equals(oldItem.mediaUri, newItem.mediaUri) &&
                    TextUtils.equals(oldItem.displayName, newItem.displayName) &&
                    TextUtils.equals(oldItem.album, newItem.album) &&
                    TextUtils.equals(oldItem.artist, newItem.artist) &&
                    oldItem.mediaType == newItem.mediaType &&
                    oldItem.index == newItem.index &&
                    oldItem.mediaId == newItem.mediaId &&
                    oldItem.selected == newItem.selected &&
                    oldItem.endTime == newItem.endTime &&
                    oldItem.duration == newItem.duration;
        }
    };
}
