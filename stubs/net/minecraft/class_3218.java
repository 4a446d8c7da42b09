// Stand-in for Minecraft's ServerWorld (class_3218): a dimension with its chunk manager and entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    private final class_3215 chunkManager = new class_3215();
    /** Host: the entities living in this world. */
    public final List<class_1297> entities = new ArrayList<>();

    public class_3218(class_5321<class_1937> key) {
        super(key);
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public Iterable<class_1297> method_27909() {
        return entities;
    }
}
