package com.melteno.tactic.owl.base.common;

import com.melteno.googlead.common.model.DataTransferStation;
import com.melteno.googlead.common.utils.DGAdHandler;

public class DGAdAssert {
    /**
     * A failed check throws when the debugger is enabled; otherwise it is reported to the
     * exception handler and the caller goes on.
     */
    public static void checkState(boolean expression) {
        if (expression) {
            return;
        }
        IllegalStateException e = new IllegalStateException("ad state check failed");
        if (DataTransferStation.INSTANCE.getSettings().isDebuggerEnabled()) {
            throw e;
        }
        DGAdHandler.INSTANCE.onException(e);
    }
}
