/*
 * Lets a Scheduler be swapped or wrapped through two static volatile handlers. createScheduler
 * gets a Scheduler from a Callable, through initCallableHandler when it is set or by calling the
 * Callable directly. decorateScheduler passes a Scheduler through onSchedulerHandler or returns it
 * unchanged. ExceptionHelper.wrapOrThrow rethrows errors, passes unchecked exceptions on, and
 * wraps checked ones in RuntimeException.
 */
package app.rx.hooks;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.functions.Function;

public final class SchedulerHooks {
  private static volatile Function<Callable<Scheduler>, Scheduler> initCallableHandler;

  private static volatile Function<Scheduler, Scheduler> onSchedulerHandler;

  /**
   * The parameter shadows the field of the same name; only the argument is used.
   */
  static <T, R> R applyHandler(Function<T, R> onSchedulerHandler, T v) {
    try {
      return onSchedulerHandler.apply(v);
    } catch (Throwable ex) {
      throw ExceptionHelper.wrapOrThrow(ex);
    }
  }

  static Scheduler applyCallableHandler(Function<Callable<Scheduler>, Scheduler> onSchedulerHandler, Callable<Scheduler> c) {
    Scheduler sch = applyHandler(onSchedulerHandler, c);
    // This check sits outside the try, so the exception is thrown as is and does not go through
    // ExceptionHelper.wrapOrThrow.
    if (sch == null) {
      throw new NullPointerException("Scheduler Callable returned null");
    }
    return sch;
  }

  static Scheduler callScheduler(Callable<Scheduler> c) {
    try {
      Scheduler sch = c.call();
      // Thrown inside the try, but wrapOrThrow returns RuntimeExceptions unchanged, so callers get
      // this same exception.
      if (sch == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return sch;
    } catch (Throwable ex) {
      throw ExceptionHelper.wrapOrThrow(ex);
    }
  }

  public static Scheduler createScheduler(Callable<Scheduler> defaultScheduler) {
    if (defaultScheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    // The volatile field is read once so the null check and the call use the same handler.
    Function<Callable<Scheduler>, Scheduler> f = initCallableHandler;
    if (f == null) {
      return callScheduler(defaultScheduler);
    }
    return applyCallableHandler(f, defaultScheduler);
  }

  public static Scheduler decorateScheduler(Scheduler actualScheduler) {
    if (actualScheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    Function<Scheduler, Scheduler> f = onSchedulerHandler;
    if (f == null) {
      return actualScheduler;
    }
    return applyHandler(f, actualScheduler);
  }
}
