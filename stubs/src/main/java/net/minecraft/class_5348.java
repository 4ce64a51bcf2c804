// Stand-in for Minecraft's plain text piece; not Minecraft.
package net.minecraft;

public interface class_5348 {
    String getString();
}
