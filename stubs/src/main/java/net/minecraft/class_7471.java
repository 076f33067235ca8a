package net.minecraft;

/** Stand-in for Minecraft's SignedMessage: a chat line as the player typed it. */
public record class_7471(String signedContent, class_2561 comp_830) {
    /** getSignedContent */
    public String method_44862() {
        return signedContent;
    }

    /** getContent: the unsigned replacement when there is one, else the typed text */
    public class_2561 method_46291() {
        return comp_830 != null ? comp_830 : class_2561.method_43470(signedContent);
    }
}
