/*
 * Fires a cancel listener once the handle is closed, coordinating through the object's monitor.
 * dispose() marks the handle closed and calls the current delegate outside the lock. setDelegate()
 * waits for any such call to finish, then calls a newly set listener at once if the handle is
 * already closed.
 */
package locale;

import androidx.core.os.CancellationSignal.OnCancelListener;

public final class CancelHandle {
  public boolean closed;
  public OnCancelListener delegate;
  public boolean disposing;

  public final void dispose() {
    OnCancelListener listener;
    synchronized (this) {
      if (closed) {
        return;
      }
      closed = true;
      disposing = true;
      // The listener is captured under the lock but called after leaving it, so onCancel never
      // runs while the monitor is held.
      listener = delegate;
    }
    try {
      if (listener != null) {
        listener.onCancel();
      }
    } finally {
      synchronized (this) {
        disposing = false;
        // Wakes any setDelegate() blocked on disposing, even if onCancel threw.
        notifyAll();
      }
    }
  }

  public final void setDelegate(OnCancelListener listener) {
    synchronized (this) {
      // Wait until a running dispose() has finished notifying the old delegate.
      boolean interrupted = false;
      while (disposing) {
        try {
          wait();
        } catch (InterruptedException e) {
          interrupted = true;
        }
      }
      // The interrupt is kept for the caller once the wait is over.
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
      // Setting the same listener again returns early, so a closed handle does not call it a
      // second time.
      if (delegate == listener) {
        return;
      }
      delegate = listener;
      if (!closed || listener == null) {
        return;
      }
    }
    // Called after the lock is released, with the new delegate already stored.
    listener.onCancel();
  }
}
