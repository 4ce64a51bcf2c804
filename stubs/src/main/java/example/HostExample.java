// A stand-in for the host, not the host: it plays Fabric Loader's and the Minecraft client's part so
// that the mod runs here. It loads the mod from fabric.mod.json, then reads commands from standard
// input, one a line, delivers them to the mod as the client's events, and prints what a frame drew.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.authlib.GameProfile;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.SignedMessage;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;
import org.joml.Vector3f;

public final class HostExample {
    private static final String USAGE = "usage: player NAME X Y Z | camera NAME first|third | chat NAME TEXT"
            + " | unsigned NAME TEXT | line TEXT | game TEXT | overlay TEXT | disconnect | wait MS | frame";

    public final class_310 client = new class_310();
    private final Map<String, class_742> players = new HashMap<>();

    /** Sets up the client and starts the client entrypoint that fabric.mod.json names. */
    public HostExample() throws Exception {
        client.field_1687 = new class_638();
        client.networkHandler = new class_310.NetworkHandler();
        String json = new String(HostExample.class.getResourceAsStream("/fabric.mod.json").readAllBytes(),
                StandardCharsets.UTF_8);
        // Only the first string of the "client" array is started, and an entry written as an
        // object does not match. Fabric Loader starts every listed client entrypoint in either
        // form.
        Matcher m = Pattern.compile("\"client\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        if (!m.find()) throw new IllegalStateException("fabric.mod.json names no client entrypoint");
        ((ClientModInitializer) Class.forName(m.group(1)).getDeclaredConstructor().newInstance())
                .onInitializeClient();
    }

    public static void main(String[] args) throws Exception {
        HostExample host = new HostExample();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !host.run(line)) System.out.println(USAGE);
        }
    }

    /** Carries out one command; false when the line can't be read. */
    public boolean run(String line) throws InterruptedException {
        String[] cmd = line.split(" ", 2);
        String rest = cmd.length > 1 ? cmd[1] : "";
        String[] args = rest.split(" ");
        String[] nameAndText = rest.split(" ", 2);
        try {
            switch (cmd[0]) {
                case "player":
                    if (args.length != 4) return false;
                    player(args[0], new class_243(Double.parseDouble(args[1]), Double.parseDouble(args[2]),
                            Double.parseDouble(args[3])));
                    return true;
                case "camera":
                    class_742 at = players.get(args[0]);
                    if (at == null || args.length != 2 || !args[1].matches("first|third")) return false;
                    // The camera goes to the player's feet with no rotation, whereas Minecraft's
                    // camera sits at eye height and moves back from the player in third person.
                    client.field_1773.method_19418().pos = at.pos;
                    client.cameraEntity = at;
                    client.field_1690.perspective = args[1].equals("first")
                            ? class_310.Perspective.FIRST_PERSON : class_310.Perspective.THIRD_PERSON;
                    return true;
                case "chat":
                case "unsigned":
                    if (nameAndText.length != 2) return false;
                    GameProfile sender = profile(nameAndText[0]);
                    chat(text("<" + nameAndText[0] + "> " + nameAndText[1]),
                            cmd[0].equals("chat") ? new SignedMessage(nameAndText[1], sender.id()) : null, sender);
                    return true;
                case "line":
                    chat(text(rest), null, null);
                    return true;
                case "game":
                case "overlay":
                    for (ClientReceiveMessageEvents.Game l : ClientReceiveMessageEvents.GAME.listeners()) {
                        l.onReceiveGameMessage(text(rest), cmd[0].equals("overlay"));
                    }
                    return true;
                case "disconnect":
                    for (ClientPlayConnectionEvents.Disconnect l : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
                        l.onPlayDisconnect(client.method_1562(), client);
                    }
                    return true;
                case "wait":
                    Thread.sleep(Long.parseLong(rest));
                    return true;
                case "frame":
                    class_4597 drawn = new class_4597();
                    frame(new class_4587(), drawn);
                    print(drawn);
                    return true;
                default:
                    return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A listed player in the world; one already there moves to the new position. */
    public void player(String name, class_243 pos) {
        class_742 player = players.computeIfAbsent(name, n -> {
            GameProfile profile = profile(n);
            class_742 p = new class_742(profile.id(), pos);
            client.field_1687.method_18456().add(p);
            client.method_1562().listed.put(n, new class_640(profile));
            return p;
        });
        player.pos = pos;
    }

    public void chat(class_2561 message, SignedMessage signed, GameProfile sender) {
        for (ClientReceiveMessageEvents.Chat l : ClientReceiveMessageEvents.CHAT.listeners()) {
            // params is always null and the timestamp is the moment of the call, whereas Fabric
            // API passes the message type's parameters.
            l.onReceiveChatMessage(message, signed, sender, null, Instant.now());
        }
    }

    /** One frame's pass after entities, drawn into the given pose stack and buffers. */
    public void frame(class_4587 poses, class_4597 buffers) {
        for (WorldRenderEvents.AfterEntities l : WorldRenderEvents.AFTER_ENTITIES.listeners()) {
            // A frame here fires only the after-entities event, whereas Minecraft's world
            // rendering fires further Fabric API render events each frame.
            l.afterEntities(new WorldRenderContext(poses, buffers));
        }
    }

    public static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
    }

    private static class_2561 text(String s) {
        return () -> s;
    }

    private static void print(class_4597 drawn) {
        System.out.printf("frame: %d texts, %d layers%n", drawn.texts.size(), drawn.layers.size());
        for (class_327.DrawnText t : drawn.texts) {
            // Where the text's origin lands, relative to the camera, in blocks.
            Vector3f at = t.pose().transformPosition(t.x(), t.y(), 0, new Vector3f());
            System.out.printf("  text \"%s\" x=%.1f y=%.1f color=%08X at (%.2f, %.2f, %.2f)%n",
                    t.text(), t.x(), t.y(), t.argb(), at.x, at.y, at.z);
        }
        drawn.layers.forEach((layer, vertices) -> {
            class_2960 id = layer.texture();
            boolean found = HostExample.class.getResource("/assets/" + id.namespace() + "/" + id.path()) != null;
            System.out.printf("  layer %s found=%b vertices=%d%n", id, found, vertices.vertices.size());
        });
    }
}
