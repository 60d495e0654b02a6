package zhl.common.datadroid.requestmanager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

import zhl.common.datadroid.log.ObjectUtils;

/**
 * A request sent to the request service: its type picks the processor, its params travel in a
 * Bundle, so a value stored with any put overload can be read back with getSerializable.
 * Two requests are equal when their type and params are equal.
 */
public final class Request implements Parcelable {

    private final int requestType;
    private boolean memoryCacheEnabled = true;
    private Bundle params = new Bundle();

    public Request(int requestType) {
        this.requestType = requestType;
    }

    private Request(Parcel in) {
        requestType = in.readInt();
        memoryCacheEnabled = in.readInt() == 1;
        params = in.readBundle(getClass().getClassLoader());
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * The service looks the processor up by this id, which is the type given to the constructor.
     */
    public int getProcessorId() {
        return requestType;
    }

    public void setMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
    }

    /**
     * The class loader used to read Serializable params back after the request was parcelled.
     */
    public void setClassLoader(ClassLoader classLoader) {
        params.setClassLoader(classLoader);
    }

    public void put(String key, Serializable value) {
        params.putSerializable(key, value);
    }

    public void put(String key, int value) {
        params.putInt(key, value);
    }

    public void put(String key, long value) {
        params.putLong(key, value);
    }

    public void put(String key, String value) {
        params.putString(key, value);
    }

    public void put(String key, boolean value) {
        params.putBoolean(key, value);
    }

    public Serializable getSerializable(String key) {
        return params.getSerializable(key);
    }

    /**
     * 0 when the key is absent.
     */
    public int getInt(String key) {
        return params.getInt(key);
    }

    public String getString(String key) {
        return params.getString(key);
    }

    public boolean getBoolean(String key) {
        return params.getBoolean(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Request)) return false;
        Request other = (Request) o;
        if (requestType != other.requestType || !params.keySet().equals(other.params.keySet())) {
            return false;
        }
        for (String key : params.keySet()) {
            Object value = params.get(key);
            Object otherValue = other.params.get(key);
            // arrays (int[], String[] ...) compare by content
            boolean same = value != null && value.getClass().isArray()
                    ? Arrays.deepEquals(new Object[]{value}, new Object[]{otherValue})
                    : ObjectUtils.equal(value, otherValue);
            if (!same) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * requestType + params.keySet().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeInt(memoryCacheEnabled ? 1 : 0);
        dest.writeBundle(params);
    }

    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
