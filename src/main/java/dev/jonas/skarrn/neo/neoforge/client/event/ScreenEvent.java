/*
 * Defines screen events around a class_437 screen kept by the base class. Opening lets listeners
 * swap the screen about to be shown through setNewScreen. Init lets them read the screen's
 * listeners and add or remove widgets through Fabric's Screens.getButtons list. Render and
 * MouseButtonPressed only carry the drawing or click inputs. All share CancellableEvent, and their
 * Pre and Post subclasses add no state of their own.
 */
package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;

import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;

public abstract class ScreenEvent extends CancellableEvent {

	private final class_437 screen;

	protected ScreenEvent(class_437 screen) {
		this.screen = screen;
	}

	public class_437 getScreen() {
		return screen;
	}

	public static class Opening extends ScreenEvent {
		/**
		 * Not final, so setNewScreen can replace the screen passed in; getNewScreen returns the
		 * latest value set.
		 */
		private class_437 newScreen;

		public Opening(class_437 currentScreen, class_437 newScreen) {
			super(currentScreen);
			this.newScreen = newScreen;
		}

		public class_437 getCurrentScreen() {
			return this.getScreen();
		}

		public class_437 getNewScreen() {
			return this.newScreen;
		}

		public void setNewScreen(class_437 newScreen) {
			this.newScreen = newScreen;
		}
	}

	public static abstract class Init extends ScreenEvent {

		protected Init(class_437 screen) {
			super(screen);
		}

		/**
		 * @return An unmodifiable copy of the current listeners of the screen
		 */
		public List<class_364> getListenersList() {
			// The snapshot is taken at call time, so widgets added through addListener afterwards
			// do not appear in an earlier result. List.copyOf also throws if the screen's list
			// holds a null.
			return List.copyOf(getScreen().method_25396());
		}

		public void addListener(class_364 listener) {
			// Only class_339 instances reach the screen's button list; any other listener,
			// including null, is ignored without error.
			if (listener instanceof class_339 widget) {
				Screens.getButtons(getScreen()).add(widget);
			}
		}

		public void removeListener(class_364 listener) {
			if (listener instanceof class_339 widget) {
				// Removes by equality from the same list; a widget that is not in it leaves the
				// list unchanged.
				Screens.getButtons(getScreen()).remove(widget);
			}
		}

		public static class Post extends Init {
			public Post(class_437 screen) {
				super(screen);
			}
		}
	}

	public static abstract class Render extends ScreenEvent {
		private final class_332 graphics;
		/**
		 * Mouse position is held as int here, while MouseButtonPressed keeps it as double.
		 */
		private final int mouseX;
		private final int mouseY;
		private final float partialTick;

		protected Render(class_437 screen, class_332 graphics, int mouseX, int mouseY, float partialTick) {
			super(screen);
			this.graphics = graphics;
			this.mouseX = mouseX;
			this.mouseY = mouseY;
			this.partialTick = partialTick;
		}

		public class_332 getGuiGraphics() {
			return graphics;
		}

		public int getMouseX() {
			return mouseX;
		}

		public int getMouseY() {
			return mouseY;
		}

		public float getPartialTick() {
			return partialTick;
		}

		public static class Pre extends Render {
			public Pre(class_437 screen, class_332 graphics, int mouseX, int mouseY, float partialTick) {
				super(screen, graphics, mouseX, mouseY, partialTick);
			}
		}

		public static class Post extends Render {
			public Post(class_437 screen, class_332 graphics, int mouseX, int mouseY, float partialTick) {
				super(screen, graphics, mouseX, mouseY, partialTick);
			}
		}
	}

	public static abstract class MouseButtonPressed extends ScreenEvent {
		private final double mouseX;
		private final double mouseY;
		private final int button;

		protected MouseButtonPressed(class_437 screen, double mouseX, double mouseY, int button) {
			super(screen);
			this.mouseX = mouseX;
			this.mouseY = mouseY;
			this.button = button;
		}

		public double getMouseX() {
			return mouseX;
		}

		public double getMouseY() {
			return mouseY;
		}

		public int getButton() {
			return button;
		}

		public static class Pre extends MouseButtonPressed {
			public Pre(class_437 screen, double mouseX, double mouseY, int button) {
				super(screen, mouseX, mouseY, button);
			}
		}

	}
}
