// Stand-in for Minecraft's render layer; not Minecraft. method_76028 gives the layer for one texture.
package net.minecraft;

public record class_12249(class_2960 texture) {
    public static class_12249 method_76028(class_2960 texture) {
        return new class_12249(texture);
    }
}
