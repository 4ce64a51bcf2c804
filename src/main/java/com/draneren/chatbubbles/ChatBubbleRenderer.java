/*
 * Each world-render pass walks the level's players, asks ChatBubbleManager for their live
 * messages, skips distant players and the camera's own bubble in first person, then draws one
 * stack of bubbles per remaining player. renderPlayer first wraps every message into lines and
 * sizes a Bubble for it. It then moves the pose to a camera-relative anchor above the hitbox,
 * rotates it by the camera rotation and scales it to bubble pixels with y pointing down. Bubbles
 * are drawn newest first from the anchor upward: each gets a nine-sliced body and centred text,
 * the newest also gets a tail, and all of it is tinted by that message's own alpha. quad emits the
 * raw vertices for every textured piece.
 */
package com.draneren.chatbubbles;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5348;
import net.minecraft.class_638;
import net.minecraft.class_742;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Draws chat bubbles as billboarded labels above players' heads in the world.
 *
 * <p>Each bubble is a nine-slice frame (corners that keep their size at any
 * bubble size) with a textured tail under the newest bubble. Messages come
 * from {@link ChatBubbleManager}.</p>
 *
 * <h3>Placement</h3>
 * Anchored {@code BASE_UP} blocks above the top of the player's hitbox. The
 * stack grows upward from the head, newest at the bottom, each bubble with
 * its own fade.
 */
public final class ChatBubbleRenderer {

    private ChatBubbleRenderer() {}

    /**
     * drawNineSlice samples BUBBLE_TEX in nine cells, while TAIL_TEX is drawn as one whole quad
     * with UVs 0 to 1.
     */
    private static final class_2960 BUBBLE_TEX =
            class_2960.method_60655("chatbubbles", "textures/gui/bubble.png");
    private static final class_2960 TAIL_TEX =
            class_2960.method_60655("chatbubbles", "textures/gui/tail.png");

    /** World blocks -> bubble pixels. */
    private static final float SCALE = 0.025f;
    /** Blocks above the top of the player's hitbox. */
    private static final float BASE_UP = 0.9f;
    /** Squared cull distance (48 blocks). */
    private static final double CULL_SQ = 48.0 * 48.0;

    private static final int MAX_TEXT_WIDTH = 150; // px, before wrapping
    private static final int LINE_H = 10;          // px incl. a little leading
    private static final int PAD_X = 4;            // horizontal padding
    private static final int PAD_Y = 3;            // vertical padding
    private static final int GAP = 2;              // px between stacked bubbles

    /** The tail under the newest bubble. */
    private static final float TAIL_W = 8f, TAIL_H = 5f;

    /**
     * The bubble source is 16x16; corners are the 5px columns/rows on each edge.
     * Those corners stay a constant 5px on screen so they keep their 1:1 pixel
     * scale instead of blurring when the bubble stretches.
     */
    private static final int TEX_SIZE = 16, SLICE = 5;

    /** Packed full-bright light value. */
    private static final int LIGHT = 15728880;
    /** Text colour without alpha. */
    private static final int TEXT_RGB = 0x2B2B2B;

    /**
     * One chat message laid out ahead of time: wrapped text plus its
     * bubble size and alpha.
     */
    private static final class Bubble {
        /**
         * Filled only by renderPlayer and discarded after the frame; width and height already
         * include PAD_X and PAD_Y on both sides.
         */
        List<String> lines;
        float width, height; // bubble pixels
        int alpha;           // 0..255, this message's own fade
    }

    public static void renderAll(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        if (level == null) return;
        // One timestamp serves the whole pass, so every player's expiry and fade are judged
        // against the same instant.
        long now = System.currentTimeMillis();

        class_4587 poseStack = ctx.matrices();
        class_4597 buffers = ctx.consumers();
        if (poseStack == null || buffers == null) return;

        class_4184 cam = mc.field_1773.method_19418();
        class_243 camPos = cam.method_71156();
        Quaternionf camRot = cam.method_23767();
        float partialTick = mc.method_61966().method_60637(true);
        class_327 font = mc.field_1772;

        for (class_742 player : level.method_18456()) {
            // active runs before the view checks below, so expired lines are pruned even for
            // players who are then skipped.
            List<ChatBubbleManager.Message> msgs =
                    ChatBubbleManager.active(player.method_5667(), now);
            if (msgs == null || msgs.isEmpty()) continue; // nothing pending: the common case

            // The camera entity's own bubble is hidden in first person.
            if (player == mc.method_1560() && mc.field_1690.method_31044().method_31034()) continue;

            class_243 pos = player.method_30950(partialTick);
            // The value is compared against CULL_SQ, so it is a squared distance and no square
            // root is needed.
            if (pos.method_1025(camPos) > CULL_SQ) continue; // too far for chat to matter

            renderPlayer(msgs, now, pos, player.method_17682(), camPos, camRot,
                    poseStack, buffers, font);
        }
    }

    private static void renderPlayer(List<ChatBubbleManager.Message> msgs, long now,
                                     class_243 pos, float bbHeight, class_243 camPos, Quaternionf camRot,
                                     class_4587 poseStack, class_4597 buffers,
                                     class_327 font) {
        List<Bubble> bubbles = new ArrayList<>(msgs.size());
        for (ChatBubbleManager.Message msg : msgs) {
            // Wrap per bubble so every line of one stays centred on the anchor.
            List<String> lines = new ArrayList<>();
            int maxW = 0;
            // The widest wrapped line, not MAX_TEXT_WIDTH, sets the bubble width, so short
            // messages get narrow bubbles.
            for (class_5348 wrapped : font.method_27527().method_27498(msg.text, MAX_TEXT_WIDTH, class_2583.field_24360)) {
                String line = wrapped.getString();
                lines.add(line);
                maxW = Math.max(maxW, font.method_1727(line));
            }
            // A message that yields no lines gets no bubble and takes no slot in the stack.
            if (lines.isEmpty()) continue;

            Bubble b = new Bubble();
            b.lines = lines;
            // Example: two lines, the widest 60px wide, give width 60 + 8 = 68 and height 2*10 + 6
            // = 26.
            b.width = maxW + PAD_X * 2;
            b.height = lines.size() * LINE_H + PAD_Y * 2;
            b.alpha = clampAlpha(msg.alpha(now));
            bubbles.add(b);
        }
        // Returning before the pose push keeps that push and the pop at the end strictly paired.
        if (bubbles.isEmpty()) return;

        poseStack.method_22903();
        // Anchor BASE_UP blocks above the top of the hitbox.
        poseStack.method_22904(pos.field_1352 - camPos.field_1352,
                pos.field_1351 - camPos.field_1351 + bbHeight + BASE_UP,
                pos.field_1350 - camPos.field_1350);
        poseStack.method_22907(camRot);
        poseStack.method_22905(SCALE, -SCALE, SCALE); // +x right, +y down, bubble-pixel units
        Matrix4f mat = poseStack.method_23760().method_23761();

        // Trace with the 26px bubble: it spans y -30 to -4, its tail runs from -5 to 0 so it
        // touches the anchor, and the next older bubble ends at -32.
        float yTop = -4f; // leaves room for the tail reaching down to the anchor
        // Walking from the last index draws the newest bubble first, at the bottom, so older ones
        // stack upward.
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            Bubble b = bubbles.get(i);
            float top = yTop - b.height;
            float x0 = -b.width / 2f, x1 = b.width / 2f;
            int alpha = b.alpha;

            // Bubble body, tinted with this message's alpha.
            class_4588 vc = buffers.method_73477(
                    class_12249.method_76028(BUBBLE_TEX));
            drawNineSlice(vc, mat, x0, top, x1, yTop, alpha);

            // Tail on the newest bubble only.
            if (i == bubbles.size() - 1) {
                class_4588 tail = buffers.method_73477(
                        class_12249.method_76028(TAIL_TEX));
                float tx0 = -TAIL_W / 2f, tx1 = TAIL_W / 2f;
                quad(tail, mat, tx0, yTop - 1f, tx1, yTop - 1f + TAIL_H, 0, 0, 1, 1, alpha);
            }

            // Alpha goes into the top byte: alpha 127 gives 0x7F2B2B2B.
            int textColor = (alpha << 24) | TEXT_RGB;
            float ty = top + PAD_Y;
            for (String line : b.lines) {
                // Each line is centred on x = 0 on its own; a 40px line starts at -20.
                float tx = -font.method_1727(line) / 2f;
                font.method_27521(line, tx, ty, textColor, false,
                        mat, buffers, class_327.class_6415.field_33994, 0, LIGHT);
                ty += LINE_H;
            }
            // The next, older bubble ends GAP pixels above this one's top.
            yTop = top - GAP;
        }
        // Restores the pose pushed above, so later renderers see the stack unchanged.
        poseStack.method_22909();
    }

    /**
     * Nine-slice a {@code TEX_SIZE}^2 bubble source whose outer
     * {@code SLICE} columns/rows are the corners and edges. Each of the nine
     * source regions maps to its own region of the on-screen quad.
     */
    private static void drawNineSlice(class_4588 vc, Matrix4f mat,
                                      float x0, float y0, float x1, float y1, int alpha) {
        // The four boundaries per axis split the quad into three bands: two SLICE-wide ends and a
        // middle that stretches.
        float c = SLICE;

        // Screen-space boundaries. Clamp each axis so a quad smaller than two
        // corners doesn't produce inverted quads.
        float[] sx = {x0, x0 + c, x1 - c, x1};
        float[] sy = {y0, y0 + c, y1 - c, y1};
        // Example: width 8, from -4 to 4, gives inner edges 1 and -1, which cross, so both
        // collapse to 0 and the middle column has zero width.
        if (sx[1] > sx[2]) { sx[1] = sx[2] = (x0 + x1) / 2f; }
        if (sy[1] > sy[2]) { sy[1] = sy[2] = (y0 + y1) / 2f; }

        // matching texture boundaries (texels converted to UV)
        float[] sTex = {0, c / TEX_SIZE, (TEX_SIZE - c) / TEX_SIZE, 1};
        float[] tTex = {0, c / TEX_SIZE, (TEX_SIZE - c) / TEX_SIZE, 1};

        // Row by row, each of the nine screen cells samples its matching texture cell.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                quad(vc, mat,
                        sx[col], sy[row], sx[col + 1], sy[row + 1],
                        sTex[col], tTex[row], sTex[col + 1], tTex[row + 1],
                        alpha);
            }
        }
    }

    /** Emits the quad with both windings so it shows from either side. */
    private static void quad(class_4588 vc, Matrix4f mat,
                             float xL, float yT, float xR, float yB,
                             float uL, float vT, float uR, float vB, int alpha) {
        // The first four vertices run top-left, bottom-left, bottom-right, top-right, and the next
        // four repeat them in reverse order. Each vertex passes the position with mat, a
        // 255,255,255 tint carrying alpha, its UV pair and LIGHT.
        vc.method_22918(mat, xL, yT, 0).method_1336(255, 255, 255, alpha).method_22913(uL, vT)
                .method_60803(LIGHT);
        vc.method_22918(mat, xL, yB, 0).method_1336(255, 255, 255, alpha).method_22913(uL, vB)
                .method_60803(LIGHT);
        vc.method_22918(mat, xR, yB, 0).method_1336(255, 255, 255, alpha).method_22913(uR, vB)
                .method_60803(LIGHT);
        vc.method_22918(mat, xR, yT, 0).method_1336(255, 255, 255, alpha).method_22913(uR, vT)
                .method_60803(LIGHT);
        vc.method_22918(mat, xR, yT, 0).method_1336(255, 255, 255, alpha).method_22913(uR, vT)
                .method_60803(LIGHT);
        vc.method_22918(mat, xR, yB, 0).method_1336(255, 255, 255, alpha).method_22913(uR, vB)
                .method_60803(LIGHT);
        vc.method_22918(mat, xL, yB, 0).method_1336(255, 255, 255, alpha).method_22913(uL, vB)
                .method_60803(LIGHT);
        vc.method_22918(mat, xL, yT, 0).method_1336(255, 255, 255, alpha).method_22913(uL, vT)
                .method_60803(LIGHT);
    }

    /** Convert the manager's float alpha to a byte clamped to 8..255. */
    private static int clampAlpha(float a) {
        // The cast truncates rather than rounds, so 0.5f becomes 127; the floor of 8 means a
        // bubble still in the list is never fully transparent.
        int i = (int) (a * 255f);
        if (i < 8) i = 8;
        if (i > 255) i = 255;
        return i;
    }

}
