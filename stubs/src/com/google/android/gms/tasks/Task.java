// Stand-in for Google Play services tasks (a device service Robolectric lacks): a task that is
// already done when it is handed out, so its listeners run at once.
package com.google.android.gms.tasks;

public class Task<T> {
  private final T result;
  private final Exception exception;

  public interface OnSuccessListener<T> { void onSuccess(T result); }
  public interface OnFailureListener { void onFailure(Exception e); }
  public interface OnCompleteListener<T> { void onComplete(Task<T> task); }

  public Task(T result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
    // Runs the listener on the calling thread before returning; Play services posts it to the main
    // thread.
    if (exception == null) listener.onSuccess(result);
    return this;
  }

  public Task<T> addOnFailureListener(OnFailureListener listener) {
    if (exception != null) listener.onFailure(exception);
    return this;
  }

  public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
    listener.onComplete(this);
    return this;
  }
}
