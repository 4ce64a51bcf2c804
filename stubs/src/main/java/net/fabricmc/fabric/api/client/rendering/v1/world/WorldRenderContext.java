// Stand-in for Fabric API's world render context; not Fabric API. It hands a pass its pose stack and buffers.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

public record WorldRenderContext(class_4587 matrices, class_4597 consumers) {}
