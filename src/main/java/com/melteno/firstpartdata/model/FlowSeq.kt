/*
 * Maps each SDK-init and ad flow step to a fixed integer; numbering skips 10.
 */
package com.melteno.firstpartdata.model

enum class FlowSeq(val value: Int) {
    SDK_INIT_START(1),
    SDK_INIT_COMPLETE(2),
    AD_REQUEST(3),
    AD_LOAD(4),
    AD_ISREADY(5),
    AD_SHOW(6),
    AD_CLICK(7),
    AD_CLOSE(8),
    AD_REWARD(9),
    AD_REQUEST_LEOPART(11),
    AD_LOAD_LEOPART(12),
}
