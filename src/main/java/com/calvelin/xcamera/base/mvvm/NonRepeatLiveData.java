/*
 * Wraps every observer so that one implementing UnchangedObserver gets onUnchanged instead of
 * onChanged when a delivered value equals the last one it saw. Plain observers receive every value
 * as usual. Each observe call makes its own wrapper, so each observer compares against its own
 * last value rather than a shared one.
 */
package com.calvelin.xcamera.base.mvvm;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class NonRepeatLiveData<T> extends MutableLiveData<T> {
    public NonRepeatLiveData(T value) {
        super(value);
    }

    public NonRepeatLiveData() {
        super();
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(new DedupObserver<>(observer));
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, new DedupObserver<>(observer));
    }

    private static class DedupObserver<T> implements Observer<T> {
        private Observer<? super T> observer;
        boolean initialized = false;
        T value;

        public DedupObserver(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged(T t) {
            // Example: after "a", an equal "a" calls onUnchanged and "b" calls onChanged. The
            // first delivery always calls onChanged, a null following a non-null (or the reverse)
            // calls onChanged, and null followed by null counts as unchanged.
            if (this.observer instanceof UnchangedObserver) {
                if (!initialized) {
                    this.observer.onChanged(t);
                } else if (value == t) {
                    ((UnchangedObserver<T>) this.observer).onUnchanged(t);
                } else if (value == null || t == null) {
                    this.observer.onChanged(t);
                } else if (value.equals(t)) {
                    ((UnchangedObserver<T>) this.observer).onUnchanged(t);
                } else {
                    this.observer.onChanged(t);
                }
            } else {
                this.observer.onChanged(t);
            }
            // The value is recorded after every delivery, for plain observers too, though only the
            // UnchangedObserver path reads it.
            this.initialized = true;
            this.value = t;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Equality and hash follow the wrapped observer. The wrapper therefore compares equal
            // to another wrapper of the same observer and to that bare observer.
            if (o instanceof DedupObserver) {
                return observer.equals(((DedupObserver<?>) o).observer);
            }
            return observer.equals(o);
        }

        @Override
        public int hashCode() {
            return observer.hashCode();
        }
    }

    public interface UnchangedObserver<T> extends Observer<T> {
        void onUnchanged(T t);
    }
}
