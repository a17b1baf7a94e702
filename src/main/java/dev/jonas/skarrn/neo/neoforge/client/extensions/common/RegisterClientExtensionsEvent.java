package dev.jonas.skarrn.neo.neoforge.client.extensions.common;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1935;
import net.minecraft.class_572;

public class RegisterClientExtensionsEvent extends Event {

	/**
	 * Registers client extensions for one or more items. If the supplied item is an armour, the
	 * passed {@link IClientItemExtensions} will be used through a custom {@link ArmorRenderer}.
	 * Otherwise, its custom renderer, if it has one, is registered through
	 * {@link BuiltinItemRendererRegistry}.
	 *
	 * @param extensions The extensions used.
	 * @param items The items for which these extensions apply to.
	 */
	public void registerItem(IClientItemExtensions extensions, class_1935... items) {
		// Each item gets its own registration; an empty array registers nothing.
		for (class_1935 item : items) {
			// The armor check is made on the result of method_8389(), not on the argument itself.
			if (item.method_8389() instanceof class_1738 armorItem) {
				ArmorRenderer.register((poseStack, bufferSource, stack, livingEntity, equipmentSlot, packedLight, originalModel) -> {
                    class_572<?> model = extensions.getHumanoidArmorModel(livingEntity, stack, equipmentSlot, originalModel);
					// This is an identity comparison, so when the extension returns the original
					// model the copy step is skipped.
					if (model != originalModel) {
						originalModel.method_2818(cast(model));
					}

                    // The material comes from the first entry of comp_2302(). An empty list throws
                    // IndexOutOfBoundsException at render time, not at registration.
                    class_1741.class_9196 material = (class_1741.class_9196) ((class_1741) armorItem.method_7686().comp_349()).comp_2302().get(0);
					// The flag is true only for slot class_1304.field_6172.
					ArmorRenderer.renderPart(poseStack, bufferSource, packedLight, stack, model, material.method_56693(equipmentSlot == class_1304.field_6172));
				}, item);
			} else if (extensions.getCustomRenderer() != null) {
				// getCustomRenderer() is called again on every render, so whatever it returns at
				// that moment is used.
				BuiltinItemRendererRegistry.INSTANCE.register(
						item,
						(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay) ->
								extensions.getCustomRenderer().method_3166(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends class_1309> class_572<T> cast(class_572<?> model) {
		// The unchecked cast lets method_2818 accept the wildcard model; no runtime type check
		// happens here.
		return (class_572<T>) model;
	}
}
