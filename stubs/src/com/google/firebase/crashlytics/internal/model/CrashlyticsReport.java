// Stand-in for Firebase Crashlytics' report model (not served here): only the process details and
// their builder, which the copied library code in app/diagnostics names.
package com.google.firebase.crashlytics.internal.model;

public abstract class CrashlyticsReport {
  public abstract static class Session {
    public abstract static class Event {
      public abstract static class Application {
        /** One running process of the app. */
        public static final class ProcessDetails {
          private final String processName;
          private final int pid;
          private final int importance;
          private final boolean defaultProcess;

          private ProcessDetails(String processName, int pid, int importance, boolean defaultProcess) {
            this.processName = processName;
            this.pid = pid;
            this.importance = importance;
            this.defaultProcess = defaultProcess;
          }

          public int getPid() {
            return pid;
          }

          public static Builder builder() {
            return new Builder();
          }

          public static final class Builder {
            private String processName = "";
            private int pid;
            private int importance;
            private boolean defaultProcess;

            public Builder setProcessName(String processName) {
              this.processName = processName;
              return this;
            }

            public Builder setPid(int pid) {
              this.pid = pid;
              return this;
            }

            public Builder setImportance(int importance) {
              this.importance = importance;
              return this;
            }

            public Builder setDefaultProcess(boolean defaultProcess) {
              this.defaultProcess = defaultProcess;
              return this;
            }

            /**
             * Builds even when setters were skipped, using an empty name and zeros. The library's
             * AutoValue builder throws IllegalStateException for missing properties.
             */
            public ProcessDetails build() {
              return new ProcessDetails(processName, pid, importance, defaultProcess);
            }
          }
        }
      }
    }
  }
}
