// Stand-in for Minecraft's pose stack; not Minecraft. Each entry holds a JOML matrix.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class class_4587 {
    public static final class Entry {
        private final Matrix4f pose;

        Entry(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f method_23761() {
            return pose;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Entry(new Matrix4f()));
    }

    /** Push a copy of the top entry. */
    public void method_22903() {
        // Only a pose matrix is copied here; Minecraft's stack entries also carry a normal matrix,
        // which push copies too.
        stack.push(new Entry(new Matrix4f(stack.peek().pose)));
    }

    public void method_22904(double x, double y, double z) {
        stack.peek().pose.translate((float) x, (float) y, (float) z);
    }

    public void method_22907(Quaternionf rotation) {
        stack.peek().pose.rotate(rotation);
    }

    public void method_22905(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
    }

    public void method_22909() {
        stack.pop();
    }

    public Entry method_23760() {
        return stack.peek();
    }
}
