/*
 * Turns a player's next chat line into the answer for a pending prompt. request stores a one-shot
 * Session keyed by the player's UUID and sends the prompt. The ALLOW_CHAT_MESSAGE listener
 * installed by register then catches that player's next non-command message, removes the session,
 * hides the message and runs the handler on the server thread. clear drops a pending session, and
 * a new request replaces an unanswered one.
 */
package fr.cyleto.input;

import fr.cyleto.InSurvival;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7471;
import net.minecraft.server.MinecraftServer;

public final class ChatInputManager {

    /**
     * Holds at most one pending session per player. It is a concurrent map because request and
     * clear write it while the chat callback reads it.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    private ChatInputManager() {
    }

    /**
     * The listener's return value decides the broadcast: true lets the message through as normal
     * chat, and false hides it. Each call adds another listener.
     */
    public static void register() {
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            if (sender == null) {
                return true;
            }
            try {
                Session session = SESSIONS.get(sender.method_5667());
                if (session == null) {
                    return true;
                }
                if (message == null) {
                    SESSIONS.remove(sender.method_5667());
                    return false;
                }

                String text = extractText(message);
                // Commands pass through and leave the session pending, so the awaited answer is
                // still the next plain message.
                if (text.startsWith("/")) {
                    return true;
                }

                // Removed before the handler runs, so a handler that calls request for a follow-up
                // prompt does not have that new session erased afterwards.
                SESSIONS.remove(sender.method_5667());

                MinecraftServer server = sender.method_51469().method_8503();
                // The session is already gone and the message hidden at this point, so the answer
                // is dropped.
                if (server == null) {
                    return false;
                }

                server.execute(() -> {
                    try {
                        session.handler().accept(sender, text);
                    } catch (Exception exception) {
                        InSurvival.LOGGER.error("Chat input handler failed for {}", sender.method_7334().name(), exception);
                        try {
                            sender.method_64398(class_2561.method_43470("Erreur lors du traitement de votre reponse.").method_27692(class_124.field_1061));
                        } catch (Exception ignored) {
                        }
                    }
                });
                return false;
            } catch (Exception e) {
                InSurvival.LOGGER.warn("Failed to process chat message", e);
                // An exception before the handler is queued lets the message through as ordinary
                // chat.
                return true;
            }
        });
    }

    public static void request(class_3222 player, class_2561 prompt, BiConsumer<class_3222, String> handler) {
        if (player == null || handler == null) {
            return;
        }
        try {
            player.method_7346();

            // Any earlier unanswered handler is replaced here and never runs.
            SESSIONS.put(player.method_5667(), new Session(handler));
            if (prompt != null) {
                player.method_64398(prompt);
            }
            player.method_64398(class_2561.method_43470("Fermez tout menu si besoin, puis tapez votre reponse dans le chat (T).").method_27692(class_124.field_1080));
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to request chat input from {}", player.method_5820(), e);
        }
    }

    public static void clear(class_3222 player) {
        if (player == null) {
            return;
        }
        try {
            SESSIONS.remove(player.method_5667());
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to clear chat session for {}", player.method_5820(), e);
        }
    }

    /**
     * Tries three sources in order, method_44862, comp_830() and method_46291(), and returns the
     * first non-blank one trimmed; an exception from one source moves on to the next. When all of
     * them fail the result is empty, and an empty answer still reaches the handler.
     */
    private static String extractText(class_7471 message) {
        if (message == null) {
            return "";
        }

        try {
            String signed = message.method_44862();
            if (signed != null && !signed.isBlank()) {
                return signed.trim();
            }
        } catch (Exception ignored) {
        }

        try {
            if (message.comp_830() != null) {
                String content = message.comp_830().getString();
                if (content != null) {
                    content = content.trim();
                    if (!content.isBlank()) {
                        return content;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        try {
            if (message.method_46291() == null) {
                return "";
            }
            String raw = message.method_46291().getString();
            if (raw == null) {
                return "";
            }
            raw = raw.trim();
            if (raw.isBlank()) {
                return "";
            }
            return raw;
        } catch (Exception e) {
            return "";
        }
    }

    private record Session(BiConsumer<class_3222, String> handler) {
    }
}
