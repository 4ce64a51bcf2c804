/*
 * Keeps a short, time-limited queue of chat lines per player: producers append to it and a reader
 * polls it each frame. push trims a line, stamps it with the current wall-clock time and caps each
 * player at MAX_LINES. active prunes expired lines in place, drops players whose list empties from
 * the map, and returns a snapshot the caller can read without holding the lock. All state lives in
 * the static BUBBLES map, and clear empties it in one step.
 */
package com.draneren.chatbubbles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side store of live chat bubbles, one small stack per player.
 *
 * <p>Thread note: chat packets arrive on the network thread while the
 * renderer reads on the render thread, so the players are kept in a
 * {@link ConcurrentHashMap} and each per-player list is guarded by
 * synchronizing on the list itself. Expiry is enforced lazily at read time,
 * so an expired message is never handed to the renderer.</p>
 */
public final class ChatBubbleManager {

    private ChatBubbleManager() {}

    /** How long a bubble stays on screen. */
    public static final long LIFETIME_MS = 8_000L;

    /** Fade-out ramp at the tail of lifetime, in ms; used by {@link Message#alpha(long)}. */
    public static final long FADE_MS = 900L;

    /** Hard cap on simultaneous bubbles per player. */
    public static final int MAX_LINES = 5;

    /** One drawn bubble: the text plus when it should stop rendering. */
    public static final class Message {
        public final String text;
        public final long expireAt;

        /** Wall-clock ms the bubble was created at. */
        public final long bornAt;

        /**
         * expireAt is fixed at creation: a line pushed at now=1000 expires at 9000, and its fade
         * begins at 8100.
         */
        Message(String text, long now) {
            this.text = text;
            this.bornAt = now;
            this.expireAt = now + LIFETIME_MS;
        }

        /** 1.0f while young, falling linearly to 0.0f over the last {@link #FADE_MS}. */
        public float alpha(long now) {
            // Example with expireAt 9000: at 8550, left is 450, giving 450/900 = 0.5f; at 8000,
            // left is 1000, so the result is still 1.0f.
            long left = expireAt - now;
            if (left <= 0L) return 0.0f;
            if (left >= FADE_MS) return 1.0f;
            return left / (float) FADE_MS;
        }
    }

    /**
     * push creates a list lazily and active removes it once it empties; push and active touch a
     * list only while holding that list's monitor.
     */
    private static final Map<UUID, List<Message>> BUBBLES = new ConcurrentHashMap<>();

    /** Attach a bubble above a player's head. */
    public static void push(UUID player, String text) {
        // Null ids, null texts and texts that are blank after trimming are dropped silently.
        if (player == null || text == null) return;
        text = text.trim();
        if (text.isEmpty()) return;

        long now = System.currentTimeMillis();
        List<Message> list = BUBBLES.computeIfAbsent(player,
                k -> new ArrayList<>());
        synchronized (list) {
            // active may have dropped this list from the map before the lock was taken; push
            // again so the line lands in the list the map holds now.
            if (BUBBLES.get(player) != list) {
                push(player, text);
                return;
            }
            list.add(new Message(text, now));
            // Cap the stack by dropping the oldest, so the newest line is always
            // the one next to the head (see the renderer's stacking order).
            while (list.size() > MAX_LINES) {
                // Removing index 0 keeps arrival order, oldest first; with MAX_LINES 5, a sixth
                // push evicts the first line.
                list.remove(0);
            }
        }
    }

    /**
     * The player's still-visible messages, oldest first, so the renderer
     * can stack the newest directly above the head with older ones above it.
     *
     * <p>Expired entries are dropped in place as a side effect, so callers
     * never see a dead bubble and the map self-cleans as players quiet down.</p>
     */
    public static List<Message> active(UUID player, long now) {
        List<Message> list = BUBBLES.get(player);
        if (list == null) return null;

        // out stays null unless a live message is found, so the result is null both for unknown
        // players and for players whose lines have all expired; callers must null-check it.
        List<Message> out = null;
        synchronized (list) {
            Iterator<Message> it = list.iterator();
            while (it.hasNext()) {
                Message m = it.next();
                if (m.expireAt <= now) {
                    it.remove();
                } else {
                    // A copy is returned, not the backing list, so the caller can iterate it after
                    // the lock is released.
                    if (out == null) out = new ArrayList<>(list.size());
                    out.add(m);
                }
            }
            if (list.isEmpty()) {
                // Removing the emptied entry lets the map shrink; the next push for that player
                // creates a new list.
                BUBBLES.remove(player);
            }
        }
        return out;
    }

    /** Drop everything, e.g. on disconnect, so no stale bubble survives a world reload. */
    public static void clear() {
        BUBBLES.clear();
    }
}
