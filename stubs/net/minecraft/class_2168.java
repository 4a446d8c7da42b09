// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, with a permission level.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_2168 {
    private final int level;
    /** Host: every line of feedback and every error shown to this source, in order. */
    public final List<String> messages = new ArrayList<>();

    public class_2168(int level) {
        this.level = level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean toOps) {
        messages.add(feedback.get().getString());
    }

    /** Host: an error the command manager reports. */
    public void sendError(class_2561 error) {
        messages.add("error: " + error.getString());
    }
}
