package app.rx.hooks;

import java.util.concurrent.Callable;

import s8.m_2;

import w8.a_2;

import x8.e_2;

public final class SchedulerHooks {
  private static volatile e_2<Callable<m_2>, m_2> initCallableHandler;

  private static volatile e_2<m_2, m_2> onSchedulerHandler;

  static <T, R> R applyHandler(e_2<T, R> onSchedulerHandler, T v) {
    try {
      return onSchedulerHandler.apply(v);
    } catch (Throwable ex) {
      throw a_2.a(ex);
    }
  }

  static m_2 applyCallableHandler(e_2<Callable<m_2>, m_2> onSchedulerHandler, Callable<m_2> c) {
    m_2 sch = applyHandler(onSchedulerHandler, c);
    // This check sits outside the try, so the exception is thrown as is and does not go through
    // a_2.a.
    if (sch == null) {
      throw new NullPointerException("Scheduler Callable returned null");
    }
    return sch;
  }

  static m_2 callScheduler(Callable<m_2> c) {
    try {
      m_2 sch = c.call();
      if (sch == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return sch;
    } catch (Throwable ex) {
      throw a_2.a(ex);
    }
  }

  public static m_2 createScheduler(Callable<m_2> defaultScheduler) {
    if (defaultScheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    // The volatile field is read once, so the null check and the call use the same handler even if
    // the field changes concurrently.
    e_2<Callable<m_2>, m_2> f = initCallableHandler;
    if (f == null) {
      return callScheduler(defaultScheduler);
    }
    return applyCallableHandler(f, defaultScheduler);
  }

  public static m_2 decorateScheduler(m_2 actualScheduler) {
    if (actualScheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    e_2<m_2, m_2> f = onSchedulerHandler;
    if (f == null) {
      return actualScheduler;
    }
    return applyHandler(f, actualScheduler);
  }
}
