/*
 * Callback interface passing the int frame of a clicked image to its listener.
 */
package garvalia.myphotophonedailer.Util;

public interface FrameClick {
    void onimageclick(int frame);
}
