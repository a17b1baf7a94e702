/*
 * Lists listener classes by name as string constants in two static arrays, one common and one
 * client-only, so this class holds no class literals and referencing it loads none of the listed
 * classes.
 */
package dev.jonas.skarrn.neo;

/** Fully qualified names of the listener classes, split into common and client-only ones. */
final class Subscribers {

	/**
	 * Kept in sorted order by full name; a listener meant to run on both sides gets its full name
	 * added here.
	 */
	static final String[] COMMON = {
			"dev.jonas.skarrn.beasts.StormStrikes",
			"dev.jonas.skarrn.bestiary.BestiaryTracker",
	};

	/**
	 * Every entry lies in a client package and the list is sorted by full name; a mistyped name
	 * goes unnoticed while the array is built, since it is only a string.
	 */
	static final String[] CLIENT = {
			"dev.jonas.skarrn.ability.client.RelicsClient",
			"dev.jonas.skarrn.ability.client.ShotCam",
			"dev.jonas.skarrn.ability.client.SpellFx",
			"dev.jonas.skarrn.beasts.client.AnimalRenderer",
			"dev.jonas.skarrn.beasts.client.BeastsClient",
			"dev.jonas.skarrn.beasts.client.Bolts",
			"dev.jonas.skarrn.beasts.client.BossMusic",
			"dev.jonas.skarrn.beasts.client.Chunks",
			"dev.jonas.skarrn.beasts.client.CinderRenderers",
			"dev.jonas.skarrn.beasts.client.ColossusFog",
			"dev.jonas.skarrn.beasts.client.DesertRenderers",
			"dev.jonas.skarrn.beasts.client.EntRenderers",
			"dev.jonas.skarrn.beasts.client.RotmireFog",
			"dev.jonas.skarrn.beasts.client.Shake",
			"dev.jonas.skarrn.beasts.client.SkyFire",
			"dev.jonas.skarrn.beasts.client.Telegraphs",
			"dev.jonas.skarrn.beasts.client.TombRenderers",
			"dev.jonas.skarrn.beasts.client.Wards",
			"dev.jonas.skarrn.client.Community",
			"dev.jonas.skarrn.client.IntroScreen",
			"dev.jonas.skarrn.client.LoadingPictures",
			"dev.jonas.skarrn.client.SkarrnClient",
			"dev.jonas.skarrn.client.SketchSheet",
			"dev.jonas.skarrn.client.VaskarSettingsScreen",
	};
}
