/*
 * Holds two shared, mutable static sizes, 144 and 64 by default.
 */
package app.image;

public abstract class ImageSizes {
    public static int largeSize = 144;
    public static int smallSize = 64;
}
