package dev.jonas.skarrn.neo.neoforge.client.extensions.common;

import dev.jonas.skarrn.neo.bus.api.Event;
import dev.jonas.skarrn.neo.client.Keys;
import dev.jonas.skarrn.neo.client.Recorder;
import dev.jonas.skarrn.neo.client.legacy.HumanoidModel;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1935;
import net.minecraft.class_2960;
import net.minecraft.class_4608;
import net.minecraft.class_630;
import net.minecraft.class_7923;

public class RegisterClientExtensionsEvent extends Event {

	/**
	 * Registers client extensions for one or more armour items: each is drawn, when worn, through
	 * a Fabric {@link ArmorRenderer} with the model the extensions give, posed like the wearer and
	 * textured from the item's equipment texture.
	 *
	 * @param extensions The extensions used.
	 * @param items The items for which these extensions apply to.
	 */
	public void registerItem(IClientItemExtensions extensions, class_1935... items) {
		ArmorRenderer.register((pose, queue, stack, state, slot, light, worn) -> {
			HumanoidModel<?> original = new HumanoidModel<>(worn.method_63512());
			HumanoidModel<?> model = extensions.getHumanoidArmorModel(
					(class_1309) Keys.entity(state), stack, slot, original);
			// The wearer's pose is copied over, so the armour moves with the body it is drawn on.
			copy(model.head, original.head);
			copy(model.body, original.body);
			copy(model.rightArm, original.rightArm);
			copy(model.leftArm, original.leftArm);
			copy(model.rightLeg, original.rightLeg);
			copy(model.leftLeg, original.leftLeg);
			// bestiary:maw_cloak is drawn with bestiary:textures/entity/equipment/humanoid/maw_cloak.png.
			class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
			class_2960 texture = class_2960.method_60655(id.method_12836(), "textures/entity/equipment/"
					+ (slot == class_1304.field_6172 ? "humanoid_leggings/" : "humanoid/") + id.method_12832() + ".png");
			Recorder r = new Recorder(queue, null);
			model.renderToBuffer(pose, r.method_73477(model.renderType(texture)), light, class_4608.field_21444, -1);
			r.flush();
		}, items);
	}

	private static void copy(class_630 to, class_630 from) {
		if (to != from) to.method_17138(from);
	}
}
