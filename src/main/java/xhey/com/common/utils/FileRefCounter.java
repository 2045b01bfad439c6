package xhey.com.common.utils;

import androidx.core.util.Consumer;

import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lets a caller hear of what is done to files while it holds a claim: between acquire and release,
 * each file the action is done to (a delete through StoragePaths) is handed to its consumer.
 */
public final class FileRefCounter {

    private static final Map<Action, List<Consumer<File>>> CONSUMERS = new EnumMap<>(Action.class);

    private FileRefCounter() {
    }

    public static synchronized void acquire(Action action, Consumer<File> consumer) {
        List<Consumer<File>> consumers = CONSUMERS.get(action);
        if (consumers == null) {
            consumers = new CopyOnWriteArrayList<>();
            CONSUMERS.put(action, consumers);
        }
        consumers.add(consumer);
    }

    public static synchronized void release(Action action, Consumer<File> consumer) {
        List<Consumer<File>> consumers = CONSUMERS.get(action);
        if (consumers != null) {
            consumers.remove(consumer);
        }
    }

    /** Hands the file to each consumer that holds a claim on the action. */
    public static void dispatch(Action action, File file) {
        List<Consumer<File>> consumers;
        synchronized (FileRefCounter.class) {
            consumers = CONSUMERS.get(action);
        }
        if (consumers != null) {
            for (Consumer<File> consumer : consumers) {
                consumer.accept(file);
            }
        }
    }
}
