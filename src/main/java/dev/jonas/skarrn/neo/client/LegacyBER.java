package dev.jonas.skarrn.neo.client;

import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_827;

import org.jetbrains.annotations.Nullable;

/**
 * The older direct-render block entity renderer shape, carried onto the
 * extract-then-submit form. The block entity's light is passed on, with
 * no overlay.
 */
public abstract class LegacyBER<T extends class_2586>
		implements class_827<T, LegacyBER.State<T>> {

	/** Render state holding the block entity and the partial tick. */
	public static class State<T> extends class_11954 {
		public T be;
		public float pt;
	}

	@Override
	public State<T> method_74335() {
		return new State<>();
	}

	@Override
	public void method_74331(T be, State<T> s, float pt, class_243 cam,
			@Nullable class_11683.class_11792 crumbling) {
		// The base extraction runs first so the shared state, including light, is filled before
		// the entity is stored.
		class_827.super.method_74331(be, s, pt, cam, crumbling);
		s.be = be;
		s.pt = pt;
	}

	@Override
	public void method_3569(State<T> s, class_4587 pose, class_11659 collector,
			class_12075 camera) {
		// Only a state that went through extraction has be set.
		if (s.be == null) return;
		Recorder r = new Recorder(collector, camera);
		render(s.be, s.pt, pose, r, s.field_62676, class_4608.field_21444);
		// Flushed after render so everything recorded during the draw is submitted.
		r.flush();
	}

	public abstract void render(T be, float pt, class_4587 pose, class_4597 buffers,
			int light, int overlay);
}
