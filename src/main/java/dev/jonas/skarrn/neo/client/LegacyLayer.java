package dev.jonas.skarrn.neo.client;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * The older entity-based render layer shape, carried onto the state form.
 * The entity is recovered from the render state through {@link Keys#ENTITY};
 * without one nothing is drawn.
 */
public abstract class LegacyLayer extends class_3887 {

	protected class_10017 state;

	protected LegacyLayer(class_3883 parent) {
		super(parent);
	}

	@Override
	public void method_4199(class_4587 pose, class_11659 collector, int light,
			class_10017 state, float yRot, float xRot) {
		var e = Keys.entity(state);
		if (e == null) return;
		// Zero swing for states that are not living-entity states.
		float swing = 0, amount = 0;
		if (state instanceof class_10042 l) {
			swing = l.field_53450;
			amount = l.field_53451;
		}
		// Kept for subclasses to read during render; each call overwrites it.
		this.state = state;
		// the partial tick comes from the game's delta tracker
		Recorder r = new Recorder(collector, null);
		render(pose, r, light, e, swing, amount,
				class_310.method_1551().method_61966().method_60637(false),
				state.field_53328, yRot, xRot);
		r.flush();
	}

	public abstract void render(class_4587 pose, class_4597 buf,
			int light, class_1297 entity, float limbSwing, float limbSwingAmount, float pt,
			float ageInTicks, float yRot, float xRot);
}
