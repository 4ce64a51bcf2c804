// Stand-in for Minecraft's camera; not Minecraft. The host places and turns it.
package net.minecraft;

import org.joml.Quaternionf;

public final class class_4184 {
    public class_243 pos = new class_243(0, 0, 0);
    public final Quaternionf rotation = new Quaternionf();

    public class_243 method_71156() {
        return pos;
    }

    public Quaternionf method_23767() {
        return rotation;
    }
}
