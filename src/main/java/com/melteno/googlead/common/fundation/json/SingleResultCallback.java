/*
 * Delivers one asynchronous outcome: either the result value or the exception that stopped it.
 */
package com.melteno.googlead.common.fundation.json;

/** One-shot asynchronous result. */
public interface SingleResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception error);
}
