// Stand-in for Minecraft's KeyBinding (class_304): counts the presses of its bound key until they are taken.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String id;
    private int code;
    private int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code, String category) {
        this.id = id;
        this.code = code;
        ALL.add(this);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Host: the keyboard pressed a key; -1 stands for unbound and is never pressed. */
    public static void onKeyPressed(int code) {
        for (class_304 k : ALL) {
            if (code != -1 && k.code == code) k.timesPressed++;
        }
    }

    /** Host: the binding of this id, as the Controls screen lists it. */
    public static class_304 byId(String id) {
        return ALL.stream().filter(k -> k.id.equals(id)).findFirst().orElseThrow();
    }

    /** Host: rebinds the key, as the Controls screen does. */
    public void bind(int code) {
        this.code = code;
    }
}
