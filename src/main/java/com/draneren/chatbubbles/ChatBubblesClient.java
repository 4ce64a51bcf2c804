/*
 * Connects the bubble feature to the client: received chat and game messages become pushes on
 * ChatBubbleManager, a disconnect clears it, and ChatBubbleRenderer draws the stored bubbles each
 * frame after entities. Chat messages resolve the sender's UUID directly when they can; other
 * lines go through tryAttachFromText, which parses a name-in-angle-brackets shape and looks that
 * name up among listed players.
 */
package com.draneren.chatbubbles;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

public class ChatBubblesClient implements ClientModInitializer {

    /**
     * Any number of bracketed prefixes, then the name in angle brackets and the message:
     *   [Rank] <Name> Hi
     *   [15:40] [Rank] <Name> Hi
     *   <Name> Hi
     */
    private static final Pattern ANGLE_CHAT =
            Pattern.compile("^(?:\\s*\\[[^\\]]*\\]\\s*)*<([^>]{1,16})>\\s*(.+)$",
                    Pattern.DOTALL);

    @Override
    public void onInitializeClient() {
        // Player chat messages.
        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, timestamp) -> {
            // Prefer the signed plain text over the formatted line.
            String content = signedMessage != null ? signedMessage.method_44862() : null;
            // An empty signed text falls back to the formatted line, just as a missing one does.
            if (content == null || content.isEmpty()) {
                content = message.getString();
            }
            // The UUID source is chosen in order: signed message, then sender profile, then text
            // parsing. Only the last branch uses the parsed body instead of content.
            if (signedMessage != null) {
                ChatBubbleManager.push(signedMessage.method_46292(), content);
            } else if (sender != null) {
                // No signed message: use the sender profile's UUID.
                ChatBubbleManager.push(sender.id(), content);
            } else {
                // No sender: fall back to parsing the formatted line.
                tryAttachFromText(message);
            }
        });

        // Game/system messages; skip action-bar overlays and parse
        // "<Name> message" lines.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            // Overlay messages never produce bubbles.
            if (overlay) return;
            tryAttachFromText(message);
        });

        // Flush bubbles on disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> ChatBubbleManager.clear());

        // Render after entities.
        WorldRenderEvents.AFTER_ENTITIES.register(ChatBubbleRenderer::renderAll);
    }

    /** Match a "<Name> message" line to a listed player and attach the message. */
    private static void tryAttachFromText(class_2561 message) {
        if (message == null) return;
        String text = message.getString().trim();
        if (text.isEmpty()) return;

        // matches() needs the whole trimmed line to fit: for "[Mod] <ab> hi there", group 1 is
        // "ab" and group 2 is "hi there". A name longer than 16 characters fails, and DOTALL lets
        // group 2 span line breaks.
        Matcher m = ANGLE_CHAT.matcher(text);
        if (!m.matches()) return;

        class_310 mc = class_310.method_1551();
        // Returns early while method_1562() yields null, so the name lookup is never made on null.
        if (mc.method_1562() == null) return;

        class_640 info = mc.method_1562().method_2874(m.group(1));
        // Names not found are dropped; the bubble is keyed by the profile id of the matched entry.
        if (info == null) return;

        ChatBubbleManager.push(info.method_2966().id(), m.group(2));
    }
}
