// Stand-in for Google Play Core (com.google.android.play.core.tasks.OnCompleteListener).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
