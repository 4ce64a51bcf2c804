/*
 * Tests the static per-player line store in ChatBubbleManager. push adds a trimmed line, active
 * returns the lines still live at a given time or null, and clear empties the store before each
 * test. The tests pin down the five-line cap, expiry at exactly expireAt and the alpha fade. One
 * test also races a push against expiry by holding the monitor of the player's list, which it
 * reaches through the private static BUBBLES map.
 */
package com.draneren.chatbubbles;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatBubbleManagerTest {
    /**
     * JUnit creates a new instance for each test method by default, so each test works on its own
     * random player id.
     */
    final UUID player = UUID.randomUUID();

    @BeforeEach
    void clear() {
        ChatBubbleManager.clear();
    }

    List<ChatBubbleManager.Message> active() {
        return ChatBubbleManager.active(player, System.currentTimeMillis());
    }

    @Test
    void pushedLineComesBackTrimmed() {
        ChatBubbleManager.push(player, "  hello \n");
        assertEquals("hello", active().get(0).text);
    }

    @Test
    void nullAndBlankInputsAreDroppedAndASixthLineEvictsTheFirst() {
        ChatBubbleManager.push(null, "x");
        ChatBubbleManager.push(player, null);
        ChatBubbleManager.push(player, "   ");
        // A null id, a null text and a whitespace-only text all leave the player with no lines, so
        // active gives null rather than an empty list.
        assertNull(active());
        for (int i = 1; i <= 6; i++) ChatBubbleManager.push(player, "line " + i);
        List<ChatBubbleManager.Message> lines = active();
        assertEquals(5, lines.size());
        assertEquals("line 2", lines.get(0).text);
        assertEquals("line 6", lines.get(4).text);
    }

    @Test
    void linesExpireAtTheirExpireAtAndAPushAfterStartsAfresh() {
        assertNull(ChatBubbleManager.active(UUID.randomUUID(), 0));
        ChatBubbleManager.push(player, "old");
        ChatBubbleManager.Message m = active().get(0);
        // expireAt is exclusive: one millisecond before it the line is live, and at it the whole
        // list is gone.
        assertEquals(1, ChatBubbleManager.active(player, m.expireAt - 1).size());
        assertNull(ChatBubbleManager.active(player, m.expireAt));
        ChatBubbleManager.push(player, "new");
        List<ChatBubbleManager.Message> lines = active();
        assertEquals(1, lines.size());
        assertEquals("new", lines.get(0).text);
    }

    @Test
    void aLinePushedAsTheLastOldOneExpiresIsKept() throws Exception {
        ChatBubbleManager.push(player, "old");
        Field bubbles = ChatBubbleManager.class.getDeclaredField("BUBBLES");
        bubbles.setAccessible(true);
        Object list = ((Map<?, ?>) bubbles.get(null)).get(player);
        Thread pusher = new Thread(() -> ChatBubbleManager.push(player, "new"));
        synchronized (list) {
            // Spinning until the pusher reports BLOCKED makes sure it waits on a lock before
            // expiry runs, so the race happens every time. Active at Long.MAX_VALUE then expires
            // the old line, and the blocked push must still land "new" once released.
            pusher.start();
            while (pusher.getState() != Thread.State.BLOCKED) Thread.onSpinWait();
            assertNull(ChatBubbleManager.active(player, Long.MAX_VALUE));
        }
        pusher.join();
        assertEquals("new", active().get(0).text);
    }

    @Test
    void alphaFadesOverTheLastStretch() {
        // With 1000 as the second argument, alpha stays full until 8100 and falls linearly to zero
        // at 9000. At 8550, halfway through that 900 ms stretch, it is 0.5.
        ChatBubbleManager.Message m = new ChatBubbleManager.Message("x", 1000);
        assertEquals(1f, m.alpha(8100));
        assertEquals(0.5f, m.alpha(8550));
        assertEquals(0f, m.alpha(9000));
    }
}
