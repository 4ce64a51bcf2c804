/*
 * Starts the mod through HostExample and feeds it chat, game lines, disconnects and frames as the
 * host's events, then checks the lines ChatBubbleManager holds per player and what a frame draws.
 * The host and its players are built once for the class, and only the bubble store is cleared
 * before each test. So every player or camera change a test makes carries over to the tests after
 * it. Helpers map names to the host's name-derived UUIDs and read texts and vertex counts back
 * from the recording buffers.
 */
package com.draneren.chatbubbles;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import example.HostExample;
import net.minecraft.SignedMessage;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod as the host starts it from fabric.mod.json, driven by the host's events. */
class ChatBubblesTest {
    static HostExample host;

    @BeforeAll
    static void start() throws Exception {
        host = new HostExample();
        // Bob stands 10 blocks from Cam, and the camera takes Cam's position in third person.
        run("player Bob 0 64 10", "player Cam 0 64 0", "camera Cam third");
    }

    @BeforeEach
    void clear() {
        ChatBubbleManager.clear();
    }

    static void run(String... lines) throws InterruptedException {
        // The command itself is the failure message, so a rejected line names itself.
        for (String line : lines) assertTrue(host.run(line), line);
    }

    static UUID id(String name) {
        return HostExample.profile(name).id();
    }

    static List<String> texts(String name) {
        List<ChatBubbleManager.Message> active = ChatBubbleManager.active(id(name), System.currentTimeMillis());
        // Null is passed through so tests can assert that a player has no lines at all.
        return active == null ? null : active.stream().map(m -> m.text).collect(Collectors.toList());
    }

    static int width(String text) {
        // Widths come from the client's text renderer, where each character is 6 pixels wide.
        return host.client.field_1772.method_1727(text);
    }

    static class_4597 frame() {
        class_4597 drawn = new class_4597();
        host.frame(new class_4587(), drawn);
        return drawn;
    }

    static List<String> strings(class_4597 drawn) {
        return drawn.texts.stream().map(class_327.DrawnText::text).collect(Collectors.toList());
    }

    static int vertices(class_4597 drawn, String texture) {
        // Vertices of every layer whose texture path ends with the given name are summed.
        return drawn.layers.entrySet().stream().filter(e -> e.getKey().texture().path().endsWith(texture))
                .mapToInt(e -> e.getValue().vertices.size()).sum();
    }

    @Test
    void signedChatLandsOnItsSender() {
        // The signed text and the signed sender's id decide which player gets the bubble and what
        // it says.
        host.chat(() -> "<Bob> hi", new SignedMessage("hi", id("Bob")), null);
        assertEquals(List.of("hi"), texts("Bob"));
    }

    @Test
    void gameLineLandsOnTheListedPlayer() throws Exception {
        // Bracketed prefixes ahead of the angle-bracketed name are skipped, and the name must be a
        // listed player.
        run("game [12:00] [Admin] <Bob> hi");
        assertEquals(List.of("hi"), texts("Bob"));
    }

    @Test
    void disconnectClearsEveryBubble() throws Exception {
        run("chat Bob hi", "chat Cam yo", "disconnect");
        assertNull(texts("Bob"));
        assertNull(texts("Cam"));
    }

    @Test
    void frameDrawsTheStackOverANearPlayer() throws Exception {
        run("chat Bob first", "chat Bob second");
        class_4587 poses = new class_4587();
        class_4587.Entry top = poses.method_23760();
        class_4597 drawn = new class_4597();
        host.frame(poses, drawn);

        List<class_327.DrawnText> texts = drawn.texts;
        assertEquals(List.of("second", "first"), strings(drawn));
        // Each line is centred on x = 0, so its x is minus half its width.
        for (class_327.DrawnText t : texts) assertEquals(0f, t.x() + width(t.text()) / 2f);
        assertTrue(texts.get(0).y() > texts.get(1).y(), "the newer line is lower");
        // One tail serves the whole stack: a single quad drawn in both windings gives 4 + 4
        // vertices.
        assertEquals(8, vertices(drawn, "tail.png"), "one tail");
        // Each of the two lines gets its own bubble of nine quads at 8 vertices each, so 2 × 9 × 8
        // = 144.
        assertEquals(2 * 9 * 8, vertices(drawn, "bubble.png"), "nine quads a bubble, both windings");
        // The frame must pop everything it pushed and leave the top matrix untouched, otherwise
        // its transforms would leak into later drawing.
        assertSame(top, poses.method_23760());
        assertEquals(new Matrix4f(), top.method_23761());
    }

    @Test
    void chatFallsBackFromSignedTextToProfileToParsedLine() throws Exception {
        // An empty signed text falls back to the sender profile, and the whole displayed line
        // becomes the bubble.
        host.chat(() -> "<Bob> hey", new SignedMessage("", id("Bob")), HostExample.profile("Bob"));
        assertEquals(List.of("<Bob> hey"), texts("Bob"));

        ChatBubbleManager.clear();
        run("unsigned Bob hi");
        assertEquals(List.of("<Bob> hi"), texts("Bob"));

        ChatBubbleManager.clear();
        // With neither signature nor sender, the name is parsed from the line. Nobody is not a
        // listed player, so that line gives nothing.
        run("line [VIP] <Bob> yo", "line <Nobody> yo");
        assertEquals(List.of("yo"), texts("Bob"));
        assertNull(texts("Nobody"));
    }

    @Test
    void gameLinesOfOtherShapesGiveNothing() throws Exception {
        // A listed player with a 17-character name, an overlay message, and lines without angle
        // brackets must all yield no bubble.
        run("player ABCDEFGHIJKLMNOPQ 0 64 5",
                "overlay <Bob> hi", "game <ABCDEFGHIJKLMNOPQ> hi", "game Bob hi", "game [Bob] hi");
        assertNull(texts("Bob"));
        assertNull(texts("ABCDEFGHIJKLMNOPQ"));
    }

    @Test
    void onlyPlayersInRangeAndNotTheFirstPersonCameraAreDrawn() throws Exception {
        // Edge is 48 blocks from the camera and Far is 49, so 48 is inside the range and 49 is
        // not.
        run("player Edge 48 64 0", "player Far 49 64 0", "chat Edge at", "chat Far out", "chat Cam me");
        assertEquals(List.of("me", "at"), strings(frame()));
        // In first person the camera player's own bubble is hidden.
        run("camera Cam first");
        try {
            assertEquals(List.of("at"), strings(frame()));
        } finally {
            // The class shares one host, so the third-person camera is restored even if the
            // assertion fails.
            run("camera Cam third");
        }
    }

    @Test
    void longLinesWrapWithinTheWidthInTheFreshTextColour() throws Exception {
        // The text is 108 characters plus a 40-character word, 888 pixels in all, and that word
        // alone is 240 pixels, so it must be cut. Every drawn piece must fit 150 pixels, which is
        // 25 characters.
        run("chat Bob " + "lorem ipsum dolor sit amet ".repeat(4) + "x".repeat(40));
        List<class_327.DrawnText> texts = frame().texts;
        assertTrue(texts.size() > 1);
        for (class_327.DrawnText t : texts) {
            assertTrue(width(t.text()) <= 150, t.text());
            // Every line was just pushed and still at full alpha, so each piece is drawn fully
            // opaque as 0xFF2B2B2B.
            assertEquals(0xFF2B2B2B, t.argb());
        }
    }
}
