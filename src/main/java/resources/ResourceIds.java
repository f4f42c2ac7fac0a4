/*
 * Holds four fixed integer constants, named as resource IDs, shared as compile-time values.
 */
package resources;

public final class ResourceIds {

    public static final int firstResId = 2131689476;
    public static final int secondResId = 2131689725;
    public static final int thirdResId = 2131689737;
    public static final int fourthResId = 2131689738;
}
