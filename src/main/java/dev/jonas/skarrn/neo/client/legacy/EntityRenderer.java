package dev.jonas.skarrn.neo.client.legacy;

import dev.jonas.skarrn.neo.client.Recorder;

import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/**
 * The older direct-render entity renderer shape, carried onto the
 * extract-then-submit form.
 */
public abstract class EntityRenderer<T extends class_1297>
		extends class_897<T, EntityRenderer.State<T>> {

	/** Render state holding the entity, the partial tick and the view yaw. */
	public static class State<T> extends class_10017 {
		public T entity;
		public float pt;
		public float yaw;
	}

	protected EntityRenderer(class_5617.class_5618 ctx) {
		super(ctx);
	}

	@Override
	public State<T> method_55269() {
		return new State<>();
	}

	@Override
	public void method_62354(T e, State<T> s, float pt) {
		// Base extraction first, so the base state is complete before the entity fields are added.
		super.method_62354(e, s, pt);
		s.entity = e;
		s.pt = pt;
		// Yaw is taken at the same partial tick as the rest of the state.
		s.yaw = e.method_61415(pt);
	}

	@Override
	public void method_3936(State<T> s, class_4587 pose, class_11659 collector,
			class_12075 camera) {
		if (s.entity != null) {
			Recorder r = new Recorder(collector, camera);
			render(s.entity, s.yaw, s.pt, pose, r, s.field_61820);
			r.flush();
		}
		// Runs even when no entity was stored, so the base renderer still submits its own
		// features.
		super.method_3936(s, pose, collector, camera);
	}

	/** Draws nothing by itself; the name label comes from the submit step. */
	public void render(T entity, float yaw, float pt, class_4587 pose,
			class_4597 buffers, int light) {
	}

	public abstract class_2960 getTextureLocation(T entity);
}
