/*
 * Checks a lock-file guard: two FileLock objects for the same name and folder block each other
 * across threads, and taking one creates name.lck in a folder that did not exist beforehand.
 */
package com.ValteRix.imageconverter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import file.lock.FileLock;

/**
 * FileLock: two locks on one path exclude each other across threads, and locking makes the .lck file.
 */
public class FileLockTest {

    @Test
    public void twoLocksOnOnePathExcludeEachOtherAcrossThreads() throws Exception {
        File dir = Files.createTempDirectory("locks").toFile();
        FileLock first = new FileLock("db", new File(dir, "sub"), true);
        FileLock second = new FileLock("db", new File(dir, "sub"), true);
        first.lock(true);
        assertTrue(new File(dir, "sub/db.lck").isFile());

        CountDownLatch taken = new CountDownLatch(1);
        Thread other = new Thread(() -> {
            second.lock(true);
            taken.countDown();
            second.unlock();
        });
        other.start();
        // Still uncounted after 300 ms shows the second lock(true) is waiting while the first lock
        // is held.
        assertFalse(taken.await(300, TimeUnit.MILLISECONDS));
        first.unlock();
        assertTrue(taken.await(5, TimeUnit.SECONDS));
        // join lets the other thread's unlock finish before the test ends.
        other.join();
    }
}
