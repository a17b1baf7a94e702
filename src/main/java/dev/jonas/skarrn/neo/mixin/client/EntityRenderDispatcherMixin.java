/*
 * Posts an EntityRenderersEvent.AddLayers event at the end of class_898's method_14491. The event
 * carries the dispatcher's two renderer maps and a class_5617.class_5618 context. The context is
 * built from the shadowed final fields plus the method's own class_3300 argument. The fields are
 * read only after the method body has run.
 */
package dev.jonas.skarrn.neo.mixin.client;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;

import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_327;
import net.minecraft.class_3300;
import net.minecraft.class_5599;
import net.minecraft.class_5617;
import net.minecraft.class_759;
import net.minecraft.class_776;
import net.minecraft.class_8685;
import net.minecraft.class_897;
import net.minecraft.class_898;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fires {@link EntityRenderersEvent.AddLayers} once the entity and player renderers
 * are reloaded, passing an {@link class_5617.class_5618} so add-ons can attach
 * their own layers. */
@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {

    /**
     * Keyed by entity type and read at TAIL, so the event gets whatever map this field holds once
     * method_14491 has finished.
     */
    @Shadow private Map<class_1299<?>, class_897<?, ?>> field_4696;
    /**
     * Keyed by class_8685.class_7920 and passed to the event together with the entity-type map.
     */
    @Shadow private Map<class_8685.class_7920, class_897<? extends class_1657, ?>> field_4687;
    @Shadow @Final private class_918 field_27759;
    @Shadow @Final private class_776 field_38886;
    @Shadow @Final private class_759 field_38887;
    @Shadow @Final private class_327 field_4689;
    @Shadow @Final private class_5599 field_27760;

    /**
     * The handler takes the target's class_3300 argument so the same manager can go into the
     * context.
     */
    @Inject(method = "method_14491(Lnet/minecraft/class_3300;)V", at = @At("TAIL"))
    private void skarrn$layers(final class_3300 manager, final CallbackInfo ci) {
        // Arguments follow the class_5618 constructor's order. The (Object) cast is how a mixin
        // refers to its target instance.
        final class_5617.class_5618 context = new class_5617.class_5618(
                (class_898) (Object) this,
                field_27759, field_38886, field_38887, manager, field_27760, field_4689);
        Bus.INSTANCE.post(new EntityRenderersEvent.AddLayers(field_4696, field_4687, context));
    }
}
