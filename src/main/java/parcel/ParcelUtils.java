package parcel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.r_2;
import com.google.android.gms.common.util.D_2;
import com.google.android.gms.internal.common.h_2;

import java.util.ArrayList;

/**
 * 为了方便使用{@link Parcelable}接口编写一些工具
 */
@annotations.KeepApi
@D_2
public final class ParcelUtils {

    /**
     * Only static helpers live here, so the constructor is private and the class is never
     * instantiated.
     */
    private ParcelUtils() {
    }

    /**
     * 通过给定的{@link Parcelable.Creator}将给定的字节数组反序列化成{@link ParcelableItem}对象.
     *
     * @param bytes 表示序列化的Parcelable的字节数组
     * @param creator 用来制作为ParcelableItem实例的creator
     * @param <T> ParcelableItem的子类型
     *
     * @return 根据bytes里的信息组成的ParcelableItem对象
     */
    @annotations.KeepApi
    @NonNull
    public static <T extends ParcelableItem> T fromBytes(@NonNull byte[] bytes, @NonNull Parcelable.Creator<T> creator) {
        r_2.l(creator);

        // The parcel comes from the shared pool and goes back to it on recycle. The creator must
        // not keep a reference to it after reading.
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Reading starts at the current data position, so it is rewound to the first unmarshalled
        // byte before the creator reads.
        parcel.setDataPosition(0);

        T result = creator.createFromParcel(parcel);
        // The result is created before the parcel is recycled; recycling first would hand the
        // creator an emptied parcel.
        parcel.recycle();
        return result;
    }

    /**
     * 通过传入的key值从给定Intent里的字节数组反序列化成{@link ParcelableItem}对象.
     *
     * @param intent 可包含 {@link ParcelableItem}引用的intent
     * @param key 识别 {@link ParcelableItem}引用值的key
     * @param creator 用来制作为ParcelableItem实例的creator
     * @param <T> ParcelableItem的子类型
     *
     * @return ParcelableItem实例 传入key值没有 ParcelableItem引用 返回NULL
     */
    @annotations.KeepApi
    @Nullable
    public static <T extends ParcelableItem> T fromIntent(
            @NonNull Intent intent, @NonNull String key, @NonNull Parcelable.Creator<T> creator) {
        // A missing key or a value that is not a byte array gives null, and null is returned
        // rather than an exception.
        byte[] bytes = intent.getByteArrayExtra(key);
        if (bytes == null) {
            return null;
        }

        return fromBytes(bytes, creator);
    }

    /**
     * 通过给定的{@link Parcelable.Creator}将给定的字符串格式字节数组反序列化成{@link ParcelableItem}对象.
     *
     * @param base64 表示序列化的Parcelable的字节数组的字符串形式
     * @param creator 用来制作为ParcelableItem实例的creator
     * @param <T> ParcelableItem的子类型
     *
     * @return 根据bytes里的信息组成的ParcelableItem对象
     */
    @annotations.KeepApi
    @NonNull
    public static <T extends ParcelableItem> T fromBase64(@NonNull String base64, @NonNull Parcelable.Creator<T> creator) {
        return fromBytes(com.google.android.gms.common.util.c_2.b(base64), creator);
    }

    /**
     * 从给定的{@link Bundle}中用给定键值读取字节数组列表并转换成{@link ParcelableItem}列表
     *
     * @param bundle 可包含 {@link ParcelableItem}的{@link ArrayList}引用的bundle
     * @param key 识别 {@link Bundle}引用值的key
     * @param creator 用来制作 {@link ParcelableItem} 实例的creator
     * @param <T> {@link ParcelableItem}的子类型
     *
     * @return 只要有匹配的值就返回 ParcelableItem实例 若没有匹配值返回NULL
     */
    @Deprecated
    @Nullable
    public static <T extends ParcelableItem> ArrayList<T> readLegacyList(
            @NonNull Bundle bundle, @NonNull String key, @NonNull Parcelable.Creator<T> creator) {
        // The legacy format is a serialized ArrayList with one separately marshalled parcel per
        // item, as written by writeLegacyList. Any other value type under this key fails the cast.
        ArrayList<byte[]> byteArrayList = (ArrayList<byte[]>) bundle.getSerializable(key);

        if (byteArrayList == null) {
            return null;
        }

        // Each element is read independently, so the result keeps the stored order and size. For
        // example, three byte arrays give three items.
        ArrayList<T> result = new ArrayList<>(byteArrayList.size());
        for (int i = 0, size = byteArrayList.size(); i < size; i++) {
            result.add(fromBytes(byteArrayList.get(i), creator));
        }

        return result;
    }

    /**
     * 从给定的{@link Bundle}中用给定键值读取字节数组并转换成{@link ParcelableItem}列表
     *
     * @param bundle 可包含 {@link ParcelableItem}的{@link ArrayList}引用的bundle
     * @param key 识别 {@link Bundle}引用值的key
     * @param creator 用来制作 {@link ParcelableItem} 实例的creator
     * @param <T> {@link ParcelableItem} 的子类型
     *
     * @return 只要有匹配的值就返回 ParcelableItem实例 若没有匹配值返回NULL
     */
    @annotations.KeepApi
    @Nullable
    public static <T extends ParcelableItem> ArrayList<T> readList(
            @NonNull Bundle bundle, @NonNull String key, @NonNull Parcelable.Creator<T> creator) {
        // The current format is one byte array holding the whole typed list, as written by
        // writeList. A missing key passes null through.
        byte[] byteArray = bundle.getByteArray(key);
        return fromByteArrayList(byteArray, creator);
    }

    /**
     * 从给定的字节数组中读取{@link ParcelableItem}列表
     *
     * @param byteArray {@link ParcelableItem} 字节数据如果为null返回null
     * @param creator 用来制作 {@link ParcelableItem} 实例的creator
     * @param <T> {@link ParcelableItem} 的子类型
     *
     * @return 转换过的{@link ParcelableItem}如果传入参数为null 返回null
     */
    @Nullable
    public static <T extends ParcelableItem> ArrayList<T> fromByteArrayList(
            @Nullable byte[] byteArray, @NonNull Parcelable.Creator<T> creator) {
        if (byteArray == null) {
            return null;
        }

        int length = byteArray.length;

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(byteArray, 0, length);
        // Rewound for the same reason as in fromBytes: reading starts at the current position.
        parcel.setDataPosition(0);

        // The finally block recycles the pooled parcel even when the creator throws during
        // reading.
        try {
            ArrayList<T> result = new ArrayList<>();
            // This reads the count followed by each element. Elements written as null come back as
            // null entries, not as skipped items.
            parcel.readTypedList(result, creator);
            return result;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * 从给定{@link Intent}中用给定键值读取字节数组列表并转换成{@link ParcelableItem}列表
     *
     * @param intent 可能会带有{@link ParcelableItem}的{@link Intent}对象
     * @param key 识别 {@link ParcelableItem}列表值的key
     * @param creator 用来制作 {@link ParcelableItem} 实例的creator
     * @param <T> {@link ParcelableItem} 的子类型
     *
     * @return 只要有匹配的值就返回 ParcelableItem实例 若没有匹配值返回NULL
     */
    @Deprecated
    @annotations.KeepApi
    @Nullable
    public static <T extends ParcelableItem> ArrayList<T> readLegacyListFromIntent(
            @NonNull Intent intent, @NonNull String key, @NonNull Parcelable.Creator<T> creator) {
        // This is the Intent counterpart of readLegacyList and reads what putLegacyListExtra
        // wrote.
        ArrayList<byte[]> byteArrayList = (ArrayList<byte[]>) intent.getSerializableExtra(key);

        if (byteArrayList == null) {
            return null;
        }

        ArrayList<T> result = new ArrayList<>(byteArrayList.size());
        for (int i = 0, size = byteArrayList.size(); i < size; i++) {
            result.add(fromBytes(byteArrayList.get(i), creator));
        }

        return result;
    }

    /**
     * 从给定{@link Intent}中用给定键值读取字节数组并转换成{@link ParcelableItem}列表
     *
     * @param intent 可能会带有{@link ParcelableItem}的{@link Intent}对象
     * @param key 识别 {@link ParcelableItem}列表值的key
     * @param creator 用来制作 {@link ParcelableItem} 实例的creator
     * @param <T> {@link ParcelableItem} 的子类型
     *
     * @return 只要有匹配的值就返回 ParcelableItem实例 若没有匹配值返回NULL
     */
    @annotations.KeepApi
    @Nullable
    public static <T extends ParcelableItem> ArrayList<T> readListFromIntent(
            @NonNull Intent intent, @NonNull String key, @NonNull Parcelable.Creator<T> creator) {
        // This is the Intent counterpart of readList and reads what putListExtra wrote.
        byte[] byteArray = intent.getByteArrayExtra(key);
        return fromByteArrayList(byteArray, creator);
    }

    /**
     * 将输入参数{@link Iterable}里存在的{@link ParcelableItem}对象序列化成字节数组，并放入到给定的Bundle
     *
     * @param iterable 可能会带有{@link ParcelableItem}的{@link Iterable}对象
     * @param bundle 用来放字节数组的Bundle
     * @param key bundle用来存放字节数组的key
     * @param <T> {@link ParcelableItem} 的子类型
     */
    @Deprecated
    public static <T extends ParcelableItem> void writeLegacyList(
            @NonNull Iterable<T> iterable, @NonNull Bundle bundle, @NonNull String key) {

        // Each item is marshalled on its own, so readLegacyList can restore the items one at a
        // time.
        ArrayList<byte[]> byteArrayList = new ArrayList<>();
        for (T item : iterable) {
            byteArrayList.add(toBytes(item));
        }
        bundle.putSerializable(key, byteArrayList);
    }

    /**
     * 将输入参数{@link Iterable}里存在的{@link ParcelableItem}对象序列化成字节数组，并放入到给定的Bundle
     *
     * @param iterable 可能会带有{@link ParcelableItem}的{@link Iterable}对象
     * @param bundle 用来放字节数组的Bundle
     * @param key bundle用来存放字节数组的key
     * @param <T> {@link ParcelableItem} 的子类型
     */
    public static <T extends ParcelableItem> void writeList(
            @NonNull Iterable<T> iterable, @NonNull Bundle bundle, @NonNull String key) {

        // The whole list goes into one parcel, so it must be read back with readList or
        // fromByteArrayList, not the legacy readers.
        bundle.putByteArray(key, listToBytes(iterable));
    }

    /**
     * 将输入参数{@link Iterable}里存在的{@link ParcelableItem}对象序列化成字节数组，并放入到给定的Intent
     *
     * @param iterable 可能会带有{@link ParcelableItem}的{@link Iterable}对象
     * @param intent 用来放字节数组的Intent
     * @param key intent用来存放字节数组的key
     * @param <T> {@link ParcelableItem} 的子类型
     */
    @Deprecated
    @annotations.KeepApi
    public static <T extends ParcelableItem> void putLegacyListExtra(
            @NonNull Iterable<T> iterable, @NonNull Intent intent, @NonNull String key) {

        ArrayList<byte[]> byteArrayList = new ArrayList<>();
        for (T item : iterable) {
            byteArrayList.add(toBytes(item));
        }
        // An ArrayList is Serializable, so this selects the Serializable putExtra overload that
        // readLegacyListFromIntent expects.
        intent.putExtra(key, byteArrayList);
    }

    /**
     * 将输入参数{@link Iterable}里存在的{@link ParcelableItem}对象序列化成字节数组，并放入到给定的Intent
     *
     * @param iterable 可能会带有{@link ParcelableItem}的{@link Iterable}对象
     * @param intent 用来放字节数组的Intent
     * @param key intent用来存放字节数组的key
     * @param <T> {@link ParcelableItem} 的子类型
     */
    @annotations.KeepApi
    public static <T extends ParcelableItem> void putListExtra(
            @NonNull Iterable<T> iterable, @NonNull Intent intent, @NonNull String key) {

        // The bytes hold a single typed list, so they must be read back with readListFromIntent.
        intent.putExtra(key, listToBytes(iterable));
    }

    /**
     * 序列化给定的{@link ParcelableItem}作为一个字节数组
     *
     * @param parcelableItem 序列化的 {@link ParcelableItem}对象
     * @param <T> {@link ParcelableItem} 的子类型
     *
     * @return 表示 {@link ParcelableItem}的字节数组
     */
    @annotations.KeepApi
    @NonNull
    public static <T extends ParcelableItem> byte[] toBytes(@NonNull T parcelableItem) {
        Parcel parcel = Parcel.obtain();
        // Flags 0 write the item as a plain value rather than as a return value.
        parcelableItem.writeToParcel(parcel, 0);
        // The bytes are taken before recycle. After that point the parcel must not be touched.
        byte[] result = parcel.marshall();
        parcel.recycle();

        return result;
    }

    /**
     * 序列化给定的{@link ParcelableItem}作为一个字节数组并放入{@link Intent}中
     *
     * @param parcelableItem 序列化的 {@link ParcelableItem}对象
     * @param intent 将要放置 {@link ParcelableItem}的Intent
     * @param key 识别 {@link ParcelableItem}序列化后的字节数组的key
     * @param <T> {@link ParcelableItem} 的子类型
     */
    @annotations.KeepApi
    public static <T extends ParcelableItem> void putExtra(
            @NonNull T parcelableItem, @NonNull Intent intent, @NonNull String key) {
        intent.putExtra(key, toBytes(parcelableItem));
    }

    /**
     * 序列化给定的{@link ParcelableItem}作为一个字符串字节数组
     *
     * @param parcelableItem 序列化的 {@link ParcelableItem}对象
     * @param <T> {@link ParcelableItem} 的子类型
     *
     * @return 表示 {@link ParcelableItem}的字符串字节数组
     */
    @annotations.KeepApi
    @NonNull
    public static <T extends ParcelableItem> String toBase64(@NonNull T parcelableItem) {
        return com.google.android.gms.common.util.c_2.e(toBytes(parcelableItem));
    }

    /**
     * 序列化给定的{@link ParcelableItem}列表作为一个字节数组
     *
     * @param iterable 序列化进字节数组的 {@link ParcelableItem}
     *
     * @return 表示 {@link ParcelableItem}的字节数组
     */
    private static byte[] listToBytes(Iterable iterable) {
        Parcel parcel = Parcel.obtain();

        // The finally block returns the pooled parcel whether or not writing the list throws.
        try {
            parcel.writeTypedList(h_2.o(iterable));
            // The bytes are captured here, before the finally block recycles the parcel.
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
