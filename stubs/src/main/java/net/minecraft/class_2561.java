// Stand-in for Minecraft's chat text; not Minecraft.
package net.minecraft;

public interface class_2561 extends class_5348 {}
