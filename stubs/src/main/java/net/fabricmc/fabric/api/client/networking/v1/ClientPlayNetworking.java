package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

/**
 * Stand-in for Fabric API's ClientPlayNetworking: payloads from the server are decoded with their
 * registered codec and handed to the receiver; payloads sent go to the server as bytes.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The channels this client receives, which it tells the server on joining. */
    public static Set<class_2960> channels() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** True when the server receives this channel. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return class_310.method_1551().field_1724 != null && ServerPlayNetworking.channels().contains(type.id());
    }

    public static void send(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9129 buf = new class_9129();
        PayloadTypeRegistry.playC2S().codec(id).encode(buf, payload);
        ServerPlayNetworking.receive((class_3222) class_310.method_1551().field_1724, id, buf.toByteArray());
    }

    /** A payload packet from the server, decoded and handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_2658 packet) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(packet.id().id());
        if (handler != null) {
            class_8710 payload = PayloadTypeRegistry.playS2C().<class_8710>codec(packet.id().id()).decode(new class_9129(packet.data()));
            class_310 client = class_310.method_1551();
            handler.receive(payload, () -> client);
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
