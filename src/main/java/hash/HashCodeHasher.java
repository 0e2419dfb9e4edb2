/*
 * Returns String.hashCode as text, so the output can be negative, like "-123".
 */
package hash;

/**
 * 返回输入参数{@link String#hashCode()}的哈希值
 */
public class HashCodeHasher implements Hasher {
    @Override
    public String hash(String fileUri) {
        return String.valueOf(fileUri.hashCode());
    }
}
