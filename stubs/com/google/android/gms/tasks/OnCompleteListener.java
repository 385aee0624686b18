// Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks, not
// available from Maven Central).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
