/*
 * Identifies stored data by a raw key plus the string form of the LifecycleOwner that created it.
 * Equal raw keys from owners with different toString values therefore stay apart. The key can be
 * parcelled, and Gson serializes it under the names rawKey and sourceKey. Both fields take part in
 * equals and hashCode, so it works as a map key.
 */
package com.calvelin.android.framework.store;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class StoreKey implements Parcelable {

  @SerializedName("rawKey")
  public final String rawKey;

  @SerializedName("sourceKey")
  public final String sourceKey;

  public static StoreKey valueOf(String rawKey, LifecycleOwner lifecycleOwner) {
    // lifecycleOwner must be non-null; its toString becomes sourceKey.
    return new StoreKey(rawKey, lifecycleOwner.toString());
  }

  public static final Creator<StoreKey> CREATOR = new Creator<StoreKey>() {
    @Override
    public StoreKey createFromParcel(Parcel in) {
      return new StoreKey(in);
    }

    @Override
    public StoreKey[] newArray(int size) {
      return new StoreKey[size];
    }
  };

  /**
   * Reads in the same order writeToParcel writes, rawKey first; changing one order without the
   * other swaps the fields.
   */
  private StoreKey(Parcel parcel) {
    rawKey = parcel.readString();
    sourceKey = parcel.readString();
  }

  public String getKey() {
    // Same string as toString.
    return toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    // The getClass comparison means a subclass key never equals a plain StoreKey with the same
    // fields.
    if (o == null || getClass() != o.getClass())
      return false;
    StoreKey storeKey = (StoreKey) o;

    return Objects.equals(rawKey, storeKey.rawKey) && Objects.equals(sourceKey, storeKey.sourceKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(rawKey, sourceKey);
  }

  @Override
  public String toString() {
    // Raw key, underscore, source key: rawKey "user" with sourceKey "Home" gives "user_Home";
    // concat throws NullPointerException if either field is null.
    return rawKey.concat("_").concat(sourceKey);

  }

  /**
   * For keys that keep their owner, such as DataStoresEx.AutoDisposeStoreKey.
   */
  protected StoreKey(String rawKey, LifecycleOwner lifecycleOwner) {
    this(rawKey, lifecycleOwner.toString());
  }

  private StoreKey(String rawKey, String sourceKey) {
    this.rawKey = rawKey;
    this.sourceKey = sourceKey;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(rawKey);
    parcel.writeString(sourceKey);
  }

}
