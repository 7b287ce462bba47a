// Stand-in for Minecraft's Text: a literal string; the formatting is accepted, not kept; prints as its string.
package net.minecraft;

public final class class_2561 {
    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    public static class_2561 method_43470(String string) {
        return new class_2561(string);
    }

    public class_2561 method_27692(class_124 formatting) {
        return this;
    }

    @Override
    public String toString() {
        return string;
    }
}
