// Stand-in for Minecraft's text renderer; not Minecraft. Every character is CHAR_W pixels wide, and
// each drawn text is recorded in the buffers it is drawn into.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public final class class_327 {
    public static final int CHAR_W = 6;

    public enum class_6415 { field_33994 }

    public record DrawnText(String text, float x, float y, int argb, Matrix4f pose) {}

    /** Wraps text into lines no wider than a width, measured with this renderer. */
    public final class TextHandler {
        public List<class_5348> method_27498(String text, int maxWidth, class_2583 style) {
            List<class_5348> lines = new ArrayList<>();
            for (String paragraph : text.split("\n", -1)) {
                String line = "";
                for (String word : paragraph.split(" ")) {
                    String joined = line.isEmpty() ? word : line + " " + word;
                    if (method_1727(joined) <= maxWidth) {
                        line = joined;
                        continue;
                    }
                    if (!line.isEmpty()) add(lines, line);
                    // A word wider than the line is cut into pieces that fit.
                    while (method_1727(word) > maxWidth) {
                        int n = 1;
                        while (n < word.length() && method_1727(word.substring(0, n + 1)) <= maxWidth) n++;
                        add(lines, word.substring(0, n));
                        word = word.substring(n);
                    }
                    line = word;
                }
                add(lines, line);
            }
            return lines;
        }

        private void add(List<class_5348> lines, String line) {
            lines.add(() -> line);
        }
    }

    private final TextHandler handler = new TextHandler();

    public TextHandler method_27527() {
        return handler;
    }

    public int method_1727(String text) {
        return text.length() * CHAR_W;
    }

    public void method_27521(String text, float x, float y, int argb, boolean shadow, Matrix4f pose,
                             class_4597 buffers, class_6415 layerType, int background, int light) {
        buffers.texts.add(new DrawnText(text, x, y, argb, new Matrix4f(pose)));
    }
}
