// Stand-in for the Minecraft client; not Minecraft. The host creates the one instance, fills its
// world and player list, and places the camera.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_310 {
    private static class_310 instance;

    public class_638 field_1687;                                 // the world, null when not in one
    public final GameRenderer field_1773 = new GameRenderer();
    public final class_327 field_1772 = new class_327();          // the text renderer
    public final Options field_1690 = new Options();
    public class_742 cameraEntity;
    public NetworkHandler networkHandler;
    private final TickCounter tickCounter = new TickCounter();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public TickCounter method_61966() {
        return tickCounter;
    }

    public class_742 method_1560() {
        return cameraEntity;
    }

    public NetworkHandler method_1562() {
        return networkHandler;
    }

    public static final class GameRenderer {
        private final class_4184 camera = new class_4184();

        public class_4184 method_19418() {
            return camera;
        }
    }

    public static final class TickCounter {
        /** The stand-in renders no frames between ticks, so each frame falls on a whole tick. */
        public float method_60637(boolean ignoreFreeze) {
            return 1.0f;
        }
    }

    public enum Perspective {
        FIRST_PERSON, THIRD_PERSON;

        public boolean method_31034() {
            return this == FIRST_PERSON;
        }
    }

    public static final class Options {
        public Perspective perspective = Perspective.THIRD_PERSON;

        public Perspective method_31044() {
            return perspective;
        }
    }

    /** The connection's list of players, by name. */
    public static final class NetworkHandler {
        public final Map<String, class_640> listed = new HashMap<>();

        public class_640 method_2874(String name) {
            return listed.get(name);
        }
    }
}
