// Stand-in for Minecraft's vertex consumer; not Minecraft. It records each vertex for the host to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class class_4588 {
    public static final class Vertex {
        public Vector3f pos;
        public int argb, light;
        public float u, v;
    }

    public final List<Vertex> vertices = new ArrayList<>();

    /** Start a vertex at x, y, z through the pose matrix. */
    public class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
        Vertex v = new Vertex();
        v.pos = pose.transformPosition(x, y, z, new Vector3f());
        vertices.add(v);
        return this;
    }

    public class_4588 method_1336(int r, int g, int b, int a) {
        last().argb = a << 24 | r << 16 | g << 8 | b;
        return this;
    }

    public class_4588 method_22913(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    public class_4588 method_60803(int light) {
        last().light = light;
        return this;
    }

    private Vertex last() {
        return vertices.get(vertices.size() - 1);
    }
}
