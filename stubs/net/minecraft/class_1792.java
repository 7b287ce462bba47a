// Stand-in for Minecraft's Item, with its Settings (the registry key; the stack size is accepted, not kept).
package net.minecraft;

public class class_1792 {
    private final class_5321<class_1792> key;

    public class_1792(class_1793 settings) {
        this.key = settings.key;
    }

    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1269.field_5811;
    }

    /**
     * Always false here; Minecraft's Item gives enchanted stacks a glint.
     */
    public boolean method_7886(class_1799 stack) {
        return false;
    }

    public class_2561 method_7864(class_1799 stack) {
        return class_2561.method_43470(String.valueOf(key.value()));
    }

    public static class class_1793 {
        private class_5321<class_1792> key;
        public class_1793 method_63686(class_5321<class_1792> key) {
            this.key = key;
            return this;
        }

        public class_1793 method_7889(int maxCount) {
            return this;
        }
    }
}
