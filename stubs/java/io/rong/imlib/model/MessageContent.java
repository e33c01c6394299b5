// Stand-in for the RongCloud SDK (io.rong.*), which can't be had here.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * The body of a message. It has no fields, so Gson reads and writes subclasses as they are.
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
