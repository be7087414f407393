/*
 * Serializable contact entry pairing a key with an image drawable resource.
 */
package net.brivabex.waketime.data;

import java.io.Serializable;

public class CallyContact implements Serializable {
    public String key;
    public int imageResource;
}
