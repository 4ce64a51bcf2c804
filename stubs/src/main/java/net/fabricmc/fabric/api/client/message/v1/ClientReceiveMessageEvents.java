// Stand-in for Fabric API's received-message events; not Fabric API.
package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.SignedMessage;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    public static final Event<Chat> CHAT = new Event<>();
    public static final Event<Game> GAME = new Event<>();

    public interface Chat {
        /** signedMessage and sender may be null; params stands for the message type, which no caller reads. */
        void onReceiveChatMessage(class_2561 message, SignedMessage signedMessage, GameProfile sender,
                                  Object params, Instant receptionTimestamp);
    }

    public interface Game {
        void onReceiveGameMessage(class_2561 message, boolean overlay);
    }
}
