// Stand-in for the Adjust SDK (not served by any registry): the process-wide Adjust instance.
package com.adjust.sdk;

/**
 * The install referrer and the time it was received (a, b), kept until the handler is started,
 * and the running handler (c), null until then.
 */
public class n {
    public String a;
    public long b;
    public a_2 c;
}
