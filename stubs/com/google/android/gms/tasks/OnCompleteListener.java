// Stand-in for Play Services' com.google.android.gms.tasks.OnCompleteListener (served play-services needs AndroidX).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
