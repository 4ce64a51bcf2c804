// Stand-in for Minecraft's vertex consumer provider; not Minecraft. It keeps one recording consumer
// per render layer, and the texts drawn into it, for the host to read back.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_4597 {
    public final Map<class_12249, class_4588> layers = new LinkedHashMap<>();
    public final List<class_327.DrawnText> texts = new ArrayList<>();

    public class_4588 method_73477(class_12249 layer) {
        return layers.computeIfAbsent(layer, l -> new class_4588());
    }
}
