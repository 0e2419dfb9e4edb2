package hash;

/**
 * Turns a file's URI into the name it is cached under.
 */
public interface Hasher {
    String hash(String fileUri);
}
