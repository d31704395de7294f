package file.lock;

import android.util.Log;

import util.FileNames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A simple file lock that locks using the given file both in jvm and file level.
 */
public final class FileLock {
    /**
     * Null until a file lock is taken, and reset to null when taking it fails, so unlock() closes
     * a channel only when one was opened.
     */
    public FileChannel channel;
    public final File lockFile;
    /**
     * Shared by every FileLock on the same absolute path, so instances in one process exclude each
     * other even though each opens its own channel.
     */
    public final Lock threadLock;
    public final boolean exclusive;

    /**
     * A global lock that we use against the same absolute file.
     */
    public static final Map<String, Lock> LOCKS = new HashMap<>();

    /**
     * Creates the lock for the given file, sharing the thread lock with every
     * other instance that uses the same absolute path.
     *
     * @param name           Name of the file for the lock, extension will be added automatically.
     * @param lockFileParent Where the lock file should be created
     * @param exclusive      Flag stored with this lock.
     */
    public FileLock(String name, File lockFileParent, boolean exclusive) {
        // The ".lck" suffix is always added, so a name of "db" gives "db.lck" under
        // lockFileParent.
        lockFile = new File(lockFileParent, FileNames.concat(name, ".lck"));
        // The absolute path is the map key, so relative and absolute spellings of the same file
        // share one thread lock.
        final String absolutePath = lockFile.getAbsolutePath();
        // Guards the look-up and insert as one step, so two constructors racing on a new path
        // cannot create two different locks.
        synchronized (LOCKS) {
            Lock lock = LOCKS.get(absolutePath);
            if (lock == null) {
                lock = new ReentrantLock();
                LOCKS.put(absolutePath, lock);
            }
            threadLock = lock;
        }
        this.exclusive = exclusive;
    }

    /**
     * Locks the thread and, if {@code lock} is true, also the file.
     */
    public void lock(boolean lock) {
        // The thread lock is taken first and stays held even if the file lock fails, so unlock()
        // must always follow.
        this.threadLock.lock();
        if (lock) {
            try {
                // make sure parent exists
                File parent = lockFile.getParentFile();
                // getParentFile() is null for a bare file name, and then nothing is created.
                if (parent != null) {
                    //noinspection ResultOfMethodCallIgnored
                    parent.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(lockFile);
                channel = fos.getChannel();
                // Blocks until no other process holds the file lock.
                channel.lock();
            } catch (IOException e) {
                // Closes what was opened, and keeps unlock() from touching a channel that never
                // got its lock.
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException ignored) {}
                }
                channel = null;
                Log.w("SupportSQLiteLock", "Unable to grab file lock.", e);
            }
        }
    }

    /**
     * Unlocks the thread and also the file.
     */
    public void unlock() {
        if (channel != null) {
            try {
                // Closing the channel also releases the file lock taken on it.
                channel.close();
            } catch (IOException ignored) {}
        }
        // Released last, so another thread in this process cannot reach the file before its
        // channel is closed.
        this.threadLock.unlock();
    }
}
