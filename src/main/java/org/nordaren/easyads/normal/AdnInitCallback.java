/*
 * Callback reporting that an ad provider finished initializing, and whether it succeeded.
 */
package org.nordaren.easyads.normal;

import p5.d_2;

public interface AdnInitCallback {
    void onInitComplete(@d_2 AdnAdProvider adnAdProvider, boolean success);
}
