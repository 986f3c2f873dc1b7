package com.bribetro.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out process-wide increasing ids, one per lyric view, used in its log tag and render handler name.
 */
public final class IdGenerator {
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private IdGenerator() {
    }

    public static int nextId() {
        return NEXT.getAndIncrement();
    }
}
