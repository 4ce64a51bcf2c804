// Stand-in for Minecraft's signed chat message; not Minecraft. method_44862 is its signed text,
// method_46292 its sender's UUID.
package net.minecraft;

import java.util.UUID;

public record SignedMessage(String method_44862, UUID method_46292) {}
