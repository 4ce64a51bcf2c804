// Stand-in for Minecraft's client-side player; not Minecraft.
package net.minecraft;

import java.util.UUID;

public final class class_742 {
    private final UUID uuid;
    public class_243 pos;

    public class_742(UUID uuid, class_243 pos) {
        this.uuid = uuid;
        this.pos = pos;
    }

    public UUID method_5667() {
        return uuid;
    }

    /** The position between the last two ticks; the stand-in has no ticks, so the player stands still. */
    public class_243 method_30950(float partialTick) {
        return pos;
    }

    /** Hitbox height of a standing player. */
    public float method_17682() {
        return 1.8f;
    }
}
