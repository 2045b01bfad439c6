// Stand-in for Alibaba's Olympic monitor (com.taobao.monitor.olympic), not served by a registry:
// one StrictMode-style violation, as the converters build it.
package com.taobao.monitor.olympic;

public class Violation {
    private final String type;
    private int policy;
    private String message;
    private String stackTrace;
    private String exceptionMessage;
    private Throwable throwable;

    private Violation(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getPolicy() {
        return policy;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return "Violation{type=" + type + ", policy=" + policy + ", message=" + message + '}';
    }

    public static class Builder {
        private final Violation violation;

        public Builder(String type) {
            violation = new Violation(type);
        }

        public Builder setPolicy(int policy) {
            violation.policy = policy;
            return this;
        }

        public Builder setMessage(String message) {
            violation.message = message;
            return this;
        }

        public Builder setStackTrace(String stackTrace) {
            violation.stackTrace = stackTrace;
            return this;
        }

        public Builder setExceptionMessage(String exceptionMessage) {
            violation.exceptionMessage = exceptionMessage;
            return this;
        }

        public Builder setThrowable(Throwable throwable) {
            violation.throwable = throwable;
            return this;
        }

        public Violation build() {
            return violation;
        }
    }
}
